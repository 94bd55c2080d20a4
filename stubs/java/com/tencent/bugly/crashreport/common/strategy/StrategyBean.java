// Stand-in for Tencent Bugly (outside SDK that can't be had here): the reporting strategy; g = crash reporting on.
package com.tencent.bugly.crashreport.common.strategy;

public class StrategyBean {
    public boolean g = true;
}
