package com.jalnoren.plugin.parentcenter.ui.presenter;

import com.jalnoren.app.App;
import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.api.ParentCenterApi;
import com.jalnoren.plugin.parentcenter.bean.BaseRespBean;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs an account call off the main thread and hands its answer, or its failure, back on it.
 */
abstract class AccountObserver<T> implements Observer<BaseRespBean<T>> {

    /**
     * Asks the server to send a code to the phone; a refusal or a failure reaches onFail.
     */
    static void sendCode(String phone, final Action1<String> onFail) {
        new AccountObserver<Object>() {
            @Override
            void onAnswer(BaseRespBean<Object> answer) {
                // Only a refusal is reported; a sent code gives no callback.
                if (!"1".equals(answer.status)) {
                    onFail.call(answer.info);
                }
            }

            @Override
            void onFail(String msg) {
                onFail.call(msg);
            }
        }.call((Observable) ParentCenterApi.get().service.sendCode(phone));
    }

    void call(Observable<BaseRespBean<T>> request) {
        // The request runs on the io scheduler and its answer arrives on the main thread, where
        // the view callbacks can touch views.
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this);
    }

    abstract void onAnswer(BaseRespBean<T> answer);

    abstract void onFail(String msg);

    @Override
    public void onNext(BaseRespBean<T> answer) {
        onAnswer(answer);
    }

    @Override
    public void onError(Throwable e) {
        // Any error becomes the same network-error text; the Throwable itself is dropped.
        onFail(App.get().getString(R.string.bb_network_error));
    }

    @Override
    public void onCompleted() {
    }
}
