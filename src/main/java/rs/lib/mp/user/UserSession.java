/*
 * Eager singleton whose ActivityTracker keeps the last time user activity was registered.
 */
package rs.lib.mp.user;

import rs.lib.mp.time.TimeUtil;

public class UserSession {
    private static final UserSession ourInstance = new UserSession();

    private final ActivityTracker myActivityTracker = new ActivityTracker();

    public static UserSession getInstance() {
        return ourInstance;
    }

    public ActivityTracker getActivityTracker() {
        return myActivityTracker;
    }

    public static class ActivityTracker {
        /**
         * Epoch ms of the last registerActivity() call; 0 before the first.
         */
        public long lastActivityTime;

        public void registerActivity() {
            lastActivityTime = TimeUtil.now();
        }
    }
}
