// Stand-in for the Picasso SDK's PicassoInput: a layout script with its data and size; computing it gives a view model of the given size (delivered on the main thread), and nothing is laid out or rendered.
package com.dianping.picasso;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.picasso.model.PicassoModel;
import com.dianping.picasso.rx.PicassoObservable;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PicassoInput {
    public String name;
    public String jsonData;
    public String layoutString;
    public int width;
    public int height;
    public boolean isComputeSuccess;
    public PicassoModel viewModel;
    private JSONObject definedContext;

    public void setDefinedContext(JSONObject definedContext) {
        this.definedContext = definedContext;
    }

    public PicassoObservable<PicassoInput> computePicassoInput(Context context) {
        return PicassoObservable.createObservable(Observable.create(new Observable.OnSubscribe<PicassoInput>() {
            @Override
            public void call(Subscriber<? super PicassoInput> subscriber) {
                compute();
                if (isComputeSuccess) {
                    subscriber.onNext(PicassoInput.this);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Exception("no layout for " + name));
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Every input is computed; one without a layout is marked as failed and still delivered. No
     * inputs (null) deliver nothing.
     */
    public static PicassoObservable<List<PicassoInput>> computePicassoInputList(Context context, final PicassoInput[] inputs) {
        return PicassoObservable.createObservable(Observable.create(new Observable.OnSubscribe<List<PicassoInput>>() {
            @Override
            public void call(Subscriber<? super List<PicassoInput>> subscriber) {
                if (inputs != null) {
                    for (PicassoInput input : inputs) {
                        input.compute();
                    }
                    subscriber.onNext(Arrays.asList(inputs));
                }
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()));
    }

    private void compute() {
        isComputeSuccess = !TextUtils.isEmpty(layoutString);
        JSONObject model = new JSONObject();
        if (isComputeSuccess) {
            try {
                model.put("width", width).put("height", height).put("context", definedContext);
            } catch (JSONException e) {
                isComputeSuccess = false;
            }
        }
        viewModel = new PicassoModel(model);
    }
}
