// Stand-in for the Soul HTTP client's callback: converts the answer's body off the main thread,
// then reports on the main thread.
package com.ys.soul.callback;

import com.ys.soul.model.Response;

public abstract class AbsCallback<T> {
    public abstract T convertResponse(String body) throws Exception;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
