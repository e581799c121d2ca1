/*
 * Parcelable description of one page (script, params, size in dp and extra data) that is computed
 * by running the script on the JsEngine looper. Each compute path goes through computeInternal. It
 * destroys any previous host, builds a new PicassoHostController, calls onLoad synchronously and
 * marks the input computed when the resulting model is non-null. Results reach subscribers on the
 * main thread through Rx observables. Parceling keeps the model rather than the host, and a
 * restored input that retains its host adds the host id to HostRegistry.liveHostIds.
 */
package com.dianping.picassocontroller.vc;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picasso.PicassoTextUtils;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picasso.rx.PicassoObservable;
import com.dianping.picassocontroller.engine.JsEngine;
import com.dianping.picassocontroller.monitor.ExceptionCatcher;
import com.dianping.picassocontroller.monitor.TimingAnchor;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * PicassoVCInput
 * we can configure item's instance from this class
 */
public class PicassoVCInput implements Parcelable {

  public String pageName;
  public String jsContent;
  public String paramsJson;
  public int widthDp;
  public int heightDp;
  public JSONObject extraData;

  /**
   * Passed to each new host and to the dip conversions. When an input is restored from a parcel
   * with a model, it also decides whether the model's host id is recorded as live.
   */
  public boolean retainHost;

  /**
   * True only after computeInternal produced a non-null model. It is reset when a single-input
   * compute observable is created.
   */
  public boolean computed;
  public PicassoHostController host;

  public Throwable loadError;

  private TimingAnchor timing = new TimingAnchor();

  private PicassoHostController.LoadListener loadListener;
  private ExceptionCatcher exceptionCatcher;
  private boolean defaultExceptionCatcher;
  /**
   * Holds a model read from a parcel. It is cleared after each compute, because host.picassoModel
   * then holds the current one.
   */
  private PicassoModel model;

  public PicassoModel getModel() {
    return model;
  }

  public static final Parcelable.Creator<PicassoVCInput> CREATOR
          = new Parcelable.Creator<PicassoVCInput>() {
    @Override
    public PicassoVCInput createFromParcel(Parcel in) {
      return new PicassoVCInput(in);
    }

    @Override
    public PicassoVCInput[] newArray(int size) {
      return new PicassoVCInput[size];
    }
  };

  public PicassoVCInput() {
    retainHost = false;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order here must match the read order in the Parcel constructor field for field.
    dest.writeString(pageName);
    dest.writeString(jsContent);
    dest.writeString(paramsJson);
    dest.writeInt(widthDp);
    dest.writeInt(heightDp);
    dest.writeByte((byte) (computed ? 1 : 0));

    // The host's model is written when there is a host, otherwise the restored model is written,
    // so parceling an input again keeps its model without a recompute.
    dest.writeParcelable(host != null ? host.picassoModel : model, flags);
    // A null extraData is written as an empty string, which the reading constructor treats as no
    // extra data.
    dest.writeString(extraData == null ? "" : extraData.toString());
    dest.writeByte((byte) (retainHost ? 1 : 0));

  }

  @Deprecated
  public boolean isComputed() {
    return computed;
  }



  protected PicassoVCInput(Parcel in) {
    pageName = in.readString();
    jsContent = in.readString();
    paramsJson = in.readString();
    widthDp = in.readInt();
    heightDp = in.readInt();
    computed = in.readByte() != 0;

    model = in.readParcelable(PicassoModel.class.getClassLoader());
    String extraJson = in.readString();
    // Malformed JSON is only printed and leaves extraData null.
    if (!TextUtils.isEmpty(extraJson)) {
      try {
        extraData = new JSONObject(extraJson);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    retainHost = in.readByte() != 0;
    if (retainHost && model != null) {
      HostRegistry.liveHostIds.add(model.hostId);
    }
  }


  /**
   * 可以在子线程中进行计算
   * 计算的时候必须要进行的一些操作
   */
  @Deprecated
  public static void computeAll(Context context, PicassoVCInput[] vcInputs, final PicassoHostController.ComputeCallback callback) {
    createComputeAllObservable(context, vcInputs)
        .subscribe(new Subscriber<List<PicassoVCInput>>() {
      @Override
      public void onCompleted() {
        // Reports true only if every input ended computed. A single uncomputed input gives false
        // with a generic message.
        boolean allComputed = true;
        for (PicassoVCInput input : vcInputs) {
          if (!input.computed) {
            allComputed = false;
            break;
          }
        }
        callback.onResult(allComputed, allComputed ? null : "Error occurred");
      }

      @Override
      public void onError(Throwable e) {}

      @Override
      public void onNext(List<PicassoVCInput> picassoVCInputs) {

      }
    });
  }

  public static PicassoObservable<List<PicassoVCInput>> computeAllObservable(Context context, PicassoVCInput[] vcInputs) {
    return PicassoObservable.createObservable(createComputeAllObservable(context, vcInputs));
  }

  private static Observable<List<PicassoVCInput>> createComputeAllObservable(final Context context, final PicassoVCInput[] vcInputs) {

    return Observable.create(new Observable.OnSubscribe<List<PicassoVCInput>>() {
      @Override
      public void call(Subscriber<? super List<PicassoVCInput>> subscriber) {
        // Inputs are computed one after another on the engine's looper, then the whole array is
        // emitted once as a list.
        for(PicassoVCInput input : vcInputs) {
          input.computeInternal(context);
        }
        subscriber.onNext(Arrays.asList(vcInputs));
        subscriber.onCompleted();
      }
    }).subscribeOn(AndroidSchedulers.from(JsEngine.getInstance(context).getLooper())).observeOn(AndroidSchedulers.mainThread());
  }

  @Deprecated
  public void computeWithCallback(Context context, final PicassoHostController.ComputeCallback callback) {
    createComputeObservable(context).subscribe(new Subscriber<PicassoVCInput>() {
      @Override
      public void onCompleted() {
        callback.onResult(computed, "Compute Success");
      }

      @Override
      public void onError(Throwable e) {
        callback.onResult(computed, e.getMessage());
      }

      @Override
      public void onNext(PicassoVCInput aVoid) {

      }
    });
  }

  /**
   * 异步计算
   */
  public PicassoObservable<PicassoVCInput> computeAsync(Context context) {
    return PicassoObservable.createObservable(createComputeObservable(context));
  }

  private Observable<PicassoVCInput> createComputeObservable(final Context context) {
    // The reset happens when the observable is built, before anyone subscribes.
    computed = false;
    loadError = null;
    // An empty or null script yields an observable that fails on subscribe and stores the error in
    // loadError, without creating a host.
    if (TextUtils.isEmpty(jsContent)) {
      return Observable.create(new Observable.OnSubscribe<PicassoVCInput>() {
        @Override
        public void call(Subscriber<? super PicassoVCInput> subscriber) {
          Exception error = new Exception("Js content is null");
          computed = false;
          loadError = error;
          subscriber.onError(error);
        }
      });
    } else {
      return Observable.create(new Observable.OnSubscribe<PicassoVCInput>() {
        @Override
        public void call(final Subscriber<? super PicassoVCInput> subscriber) {
          // The default catcher forwards script exceptions to this subscriber. It is created when
          // none is set, and a default one is replaced on each compute for the current subscriber.
          if (exceptionCatcher == null || defaultExceptionCatcher) {
            exceptionCatcher = new ExceptionCatcher() {
              @Override
              public void onException(Exception exception) {
                subscriber.onError(exception);

              }
            };
            defaultExceptionCatcher = true;
          }
          // Runs synchronously on the engine looper, so computed reflects this run when it is
          // checked next.
          computeInternal(context);
          if (computed) {
            subscriber.onNext(PicassoVCInput.this);
          } else {
            subscriber.onError(new Throwable("Result is null,check error"));
          }
          subscriber.onCompleted();
        }
      }).subscribeOn(AndroidSchedulers.from(JsEngine.getInstance(context).getLooper())).observeOn(AndroidSchedulers.mainThread());
    }
  }

  private void computeInternal(Context context) {
    timing.start("vc_compute");
    // Null params become "{}", and unparsable params fall back to an empty object, so compute
    // always has a JSONObject.
    paramsJson = paramsJson == null ? "{}" : paramsJson;
    JSONObject json;
    try {
      json = new JSONObject(paramsJson);
    } catch (JSONException e) {
      e.printStackTrace();
      json = new JSONObject();
    }

    // The dp sizes are converted to pixels and back to dips through PicassoTextUtils with the
    // retainHost flag, and the results are sent as width and height in the extra JSON.
    float width = PicassoUtils.dip2px(context, widthDp, false);
    float height = PicassoUtils.dip2px(context, heightDp, false);

    JSONBuilder extra = new JSONBuilder().put("width",
            PicassoTextUtils.px2dip(context, width, retainHost)).put(
            "height", PicassoTextUtils.px2dip(context, height, retainHost))
            .put("extraData", extraData);

    // The previous host is destroyed before it is replaced, so each compute leaves only one host
    // owned by this input.
    if (host != null) {
      host.onDestroy();
    }

    host = new PicassoHostController(context, jsContent, json, extra.toJSONObject(), pageName);
    host.setRetainHost(retainHost);
    host.setLoadListener(loadListener);
    host.setExceptionCatcher(exceptionCatcher);

    // onLoad runs synchronously before createModel, so the model is built from whatever state
    // onLoad set up.
    host.syncCallControllerMethod("onLoad");

    host.picassoModel = host.createModel();
    model = null;
    computed = !host.picassoModel.isNull();

    // Timing is tagged with the host alias and status 200 on success or 500 when the model is
    // null.
    timing.end("vc_compute", "picasso://compute/" + host.alias, computed ? 200 : 500);

  }

  /**
   * The host reference is kept after destroy, so callController still reaches the destroyed host.
   */
  public void destroy() {
    if (host != null) {
      host.onDestroy();
    }
  }

  public void callController(String method, JSONObject data) {
    if (host != null) {
      host.callControllerMethod(method, data);
    }
  }

  /**
   * Stored for hosts created by later computes and applied to the current host at once.
   */
  public void setLoadListener(PicassoHostController.LoadListener l) {
    loadListener = l;
    if (host != null) {
      host.setLoadListener(l);
    }
  }

  public void setExceptionCatcher(ExceptionCatcher catcher) {
    exceptionCatcher = catcher;
    // Marks the catcher as caller-supplied, so later computes keep it instead of installing the
    // subscriber-forwarding default.
    defaultExceptionCatcher = false;
    if (host != null) {
      host.setExceptionCatcher(catcher);
    }
  }

}
