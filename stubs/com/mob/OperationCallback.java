// Stand-in for MobSDK (com.mob), the share service's base SDK that no registry serves: it starts
// nothing and records the privacy-policy answer locally.
package com.mob;

public interface OperationCallback<T> {
    void onComplete(T data);

    void onFailure(Throwable t);
}
