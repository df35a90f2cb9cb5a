// Stand-in for Firebase JobDispatcher's Job (library not served): which JobService to run, under
// which tag and with which extras. Constraints, lifetime, recurrence, trigger and replace-current are
// kept but not acted on: the driver runs a job at once.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class Job {
    private final Class<? extends JobService> service;
    private final String tag;
    private final Bundle extras;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        extras = builder.extras;
    }

    Class<? extends JobService> getService() {
        return service;
    }

    String getTag() {
        return tag;
    }

    Bundle getExtras() {
        return extras;
    }

    public static class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private Bundle extras;
        private int[] constraints;
        private int lifetime;
        private boolean recurring;
        private Trigger trigger;
        private boolean replaceCurrent;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = constraints;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Builds the Job without any check in this stub, so a missing service or tag passes
         * through; the real JobDispatcher validates the builder here and throws a
         * ValidationException when it is invalid.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
