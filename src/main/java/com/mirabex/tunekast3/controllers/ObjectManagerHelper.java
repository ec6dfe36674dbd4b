/*
 * Collects an activity, this helper, a mode and an optional StorageDAO in a builder. prepareAll
 * passes them to prepare, which writes one info log naming the activity's class and the mode.
 */
package com.mirabex.tunekast3.controllers;

import android.app.Activity;

import com.axhive.logging.LogFactory;
import com.mirabex.tunekast3.utils.StorageDAO;

/**
 * Prepares the auxiliary objects of an activity.
 */
public class ObjectManagerHelper {

    private void prepare(Activity activity, StorageDAO storageDAO, int mode) {
        LogFactory.get().i(ObjectManagerHelper.class, "prepare all for " + activity.getClass().getSimpleName() + ", mode " + mode);
    }

    public static class Builder {

        private final Activity activity;
        private final ObjectManagerHelper helper;
        private final int mode;
        private StorageDAO storageDAO;

        /**
         * Private, so builders come only from create.
         */
        private Builder(Activity activity, ObjectManagerHelper helper, int mode) {
            this.activity = activity;
            this.helper = helper;
            this.mode = mode;
        }

        public static Builder create(Activity activity, ObjectManagerHelper helper, int mode) {
            return new Builder(activity, helper, mode);
        }

        /**
         * Optional; without this call prepareAll passes null.
         */
        public Builder setStorageDAO(StorageDAO storageDAO) {
            this.storageDAO = storageDAO;
            return this;
        }

        /**
         * Each call logs again, and nothing stops it from being called more than once.
         */
        public void prepareAll() {
            helper.prepare(activity, storageDAO, mode);
        }
    }
}
