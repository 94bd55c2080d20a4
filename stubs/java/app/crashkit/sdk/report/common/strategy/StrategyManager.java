// Stand-in for Tencent Bugly's internals (outside SDK that can't be had here): the reporting strategy. There is
// no Bugly server to sync one from, so it is the local default (crash reporting on).
package app.crashkit.sdk.report.common.strategy;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;

public final class StrategyManager {
    private static final StrategyManager instance = new StrategyManager();
    private final StrategyBean strategyBean = new StrategyBean();

    public static StrategyManager getInstance() {
        return instance;
    }

    public StrategyBean getStrategyBean() {
        return strategyBean;
    }
}
