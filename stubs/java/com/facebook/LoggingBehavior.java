// Stand-in for the Facebook SDK (outside SDK that can't be had here): the logging behaviours the app turns on.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
