package com.jalnoren.plugin.parentcenter.ui.presenter;

import com.jalnoren.plugin.parentcenter.bean.BaseRespBean;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs an account call off the main thread and hands its answer, or its failure, back on it.
 */
abstract class AccountObserver<T> implements Observer<BaseRespBean<T>> {

    void call(Observable<BaseRespBean<T>> request) {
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
        onFail(null);
    }

    @Override
    public void onCompleted() {
    }
}
