// Stand-in for the Facebook Android SDK (a sign-in service; not served): hands activity results to
// the sign-in callbacks registered on it, by request code.
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** What a registered part does with the activity result of its request code. */
    interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    /** Lets the SDK register its handlers on a manager the app created. */
    interface Registry {
        void registerHandler(int requestCode, ResultHandler handler);
    }

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    final class Impl implements CallbackManager, Registry {
        private final SparseArray<ResultHandler> mHandlers = new SparseArray<>();

        @Override
        public void registerHandler(int requestCode, ResultHandler handler) {
            mHandlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            ResultHandler handler = mHandlers.get(requestCode);
            if (handler == null) {
                return false;
            }
            handler.onActivityResult(resultCode, data);
            return true;
        }
    }
}
