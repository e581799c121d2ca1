/*
 * Loads images for the image manager by checking a disk cache first, then downloading through the
 * Starman library. Each ImageTask moves through states in order: CACHE_CHECKING, then
 * HTTP_REQUIRING, then DECODING, and each stage is handed to the next by submitting a runnable or
 * starting a download. A background PreDownloadTask does the cache check. A TaskDownloadListener
 * reacts to the download and falls back to backup URLs. A DecodeTask stores the downloaded file in
 * the disk cache, decodes it and resolves every request still attached to the task.
 */
package com.dianping.imagemanager.image.loader;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dianping.imagemanager.env.ImageManager;
import com.dianping.imagemanager.image.cache.DiskCache;
import com.dianping.imagemanager.utils.ImLogger;
import com.dianping.imagemanager.utils.UploadStatistics;
import com.dianping.imagemanager.utils.downloadphoto.DownloadResult;
import com.dianping.imagemanager.utils.downloadphoto.LocalCacheRequest;
import com.dianping.imagemanager.utils.downloadphoto.PhotoRequest;
import com.dianping.imagemanager.utils.downloadphoto.httpservice.HttpServiceDownloader;
import com.dianping.starman.DownloadTask;
import com.dianping.starman.StarmanConfig;
import com.dianping.starman.StarmanManager;
import com.dianping.starman.listener.DownloadListener2;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 通过StarMan网络下载图片
 */
class StarmanImageLoader extends BaseImageLoader {
  private static final String TAG = "StarmanNetworkImageLoader";
  private static final String NETWORK_IMAGE_NAME = "NetworkImage";
  /**
   * Bounded to 128 entries, so offering more than that to this queue is refused rather than
   * growing it.
   */
  private static final BlockingQueue<Runnable> pendingQueue =
      new LinkedBlockingQueue<Runnable>(128);
  /**
   * Six fixed threads with an effectively unbounded keep-alive and an unbounded work queue; built
   * once per loader instance.
   */
  private HttpServiceDownloader httpServiceDownloader =
      new HttpServiceDownloader(ImageManager.getInstance().appContext,
          new ThreadPoolExecutor(6, 6, 2147483647L, TimeUnit.SECONDS,
              new LinkedBlockingQueue<Runnable>()));

  /**
   * Lazy singleton: the holder class, and so the constructor, is only loaded on the first call
   * here.
   */
  public static StarmanImageLoader getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * The constructor also sets the static tempDir, so buildDownloadTask must not run before the
   * singleton exists. The mkdirs result is ignored.
   */
  private StarmanImageLoader() {
    super(4, 4);
    StarmanManager.init(ImageManager.getInstance().appContext);
    StarmanConfig.setPictureThreads(4);
    tempDir =
        new File(ImageManager.getInstance().appContext.getCacheDir(), "starmanTemp/");
    if (!tempDir.exists()) {
      tempDir.mkdirs();
    }
  }

  public ImageTask newTask() {
    return new ImageTask();
  }

  /**
   * The state is set before submitting, so PreDownloadTask only proceeds if nothing has moved the
   * task out of CACHE_CHECKING by the time it runs.
   */
  protected void startPreDownload(final ImageTask request) {
    request.setState(TaskState.CACHE_CHECKING);
    submit(new PreDownloadTask(request));
  }

  protected void cancelDownload(final ImageTask request) {
    if (request.downloadTask != null) {
      request.downloadTask.cancel();
    }
  }

  @Override
  protected DownloadResult requestPhoto(PhotoRequest photoRequest) {
    // The cast assumes every request routed here is a LocalCacheRequest; any other PhotoRequest
    // throws ClassCastException.
    return fetchPhoto((LocalCacheRequest) photoRequest);
  }

  protected DownloadResult fetchPhoto(LocalCacheRequest photoRequest) {
    return DefaultLoader.getInstance().loadPhoto(photoRequest);
  }

  private class PreDownloadTask extends TaskRunnable<LocalCacheRequest, ImageTask> {
    public PreDownloadTask(ImageTask request) {
      super(request);
    }

    @Override
    public void run() {
      super.run();

      // createTime comes from TaskRunnable, so the pending metric is the queue wait between
      // construction and run.
      long beginCheck = SystemClock.elapsedRealtime();
      if (imageTask.isMonitorEnabled()) {
        UploadStatistics.upload("imagemonitor.predownload.pending", 200, 0, 0,
            (int) (beginCheck - createTime));
      }

      DownloadResult result = null;
      // result stays null when disk caching is off, which sends the task down the miss branch
      // below.
      if (imageTask.isDiskCacheEnabled()) {
        File local =
            DiskCache.getCachedFile(imageTask.getCacheType(), imageTask.getCacheKey());
        if (local != null) {
          result =
              StarmanImageLoader.this.decodeFile(local.getPath(), imageTask.getRequestType(),
                  imageTask.getUrl(), imageTask.getDecodeWidth(), imageTask.getDecodeHeight(),
                  imageTask.getDecodeConfig());
        }

        long endCheck = SystemClock.elapsedRealtime();
        String metricName;
        // The metric name carries the lowercased cache type. For example, a type whose toString is
        // "Avatar" yields "diskCacheHit.avatar"; a null type falls back to "diskCacheHit.default".
        if (imageTask.getCacheType() != null) {
          metricName =
              "diskCacheHit." + imageTask.getCacheType().toString().toLowerCase();
        } else {
          metricName = "diskCacheHit.default";
        }
        // Source 1 tags results that came from the disk cache, as opposed to source 2 set after a
        // download.
        if (result != null && result.isSuccess()) {
          result.setSource(1);
          UploadStatistics.uploadSampled(metricName, 200, 0, (int) result.getFileLength(),
              (int) (endCheck - beginCheck), 5, 10000);
        } else {
          UploadStatistics.uploadSampled(metricName, -1, 0, 0,
              (int) (endCheck - beginCheck), 5, 10000);
        }
      }

      // The state is checked before and again inside the lock because another thread may change it
      // while the cache check runs; results are only delivered while it is still CACHE_CHECKING.
      if (imageTask.getState() == TaskState.CACHE_CHECKING) {
        synchronized (imageTask) {
          if (result != null && result.isSuccess()) {
            // 硬盘缓存命中
            Iterator<RequestEntry<LocalCacheRequest>> pit = imageTask.requestIterator();
            while (pit.hasNext()) {
              RequestEntry<LocalCacheRequest> entry = pit.next();
              // Each request gets its own transformed result from the one shared decode, so one
              // request can succeed (notify 3) while another fails (notify 4).
              entry.result =
                  StarmanImageLoader.this.transformResult(entry.request, result);
              if (entry.result != null && entry.result.isSuccess()) {
                StarmanImageLoader.this.notifyRequest(3, entry);
              } else {
                StarmanImageLoader.this.notifyRequest(4, entry);
              }
              // Removal goes through the task with the live iterator, so the loop does not
              // invalidate its own iteration.
              imageTask.removeRequest(pit);
            }
          } else {
            // 硬盘缓存未命中
            Iterator<RequestEntry<LocalCacheRequest>> pit = imageTask.requestIterator();
            while (pit.hasNext()) {
              RequestEntry<LocalCacheRequest> entry = pit.next();
              // Only entries whose isDiskCacheDisabled is false are failed here with code 10003.
              // Entries that disable the disk cache stay attached and are what the network
              // download below serves.
              if (!entry.request.isDiskCacheDisabled()) {
                StarmanImageLoader.this.reportFailure(10003, imageTask.getOriginalUrl());
                entry.result = new DownloadResult(10003);
                StarmanImageLoader.this.notifyRequest(4, entry);
                imageTask.removeRequest(pit);
              }
            }
          }
          // This returns without downloading when the state changed while the lock was being taken
          // or held.
          if (imageTask.getState() != TaskState.CACHE_CHECKING) {
            return;
          }
        }
        // 硬盘缓存未命中，则需要从网络请求。
        if (!imageTask.isEmpty()) {
          if (imageTask.isMonitorEnabled()) {
            UploadStatistics.upload("imagemonitor.predownload.execute", 200, 0, 0,
                (int) (SystemClock.elapsedRealtime() - beginCheck));
          }

          // The state moves to HTTP_REQUIRING before the download starts, because every listener
          // callback ignores events unless the task is in that state.
          imageTask.setState(TaskState.HTTP_REQUIRING);
          imageTask.downloadTask =
              buildDownloadTask(imageTask.getUrl(), imageTask.isDecoded());
          imageTask.downloadTask.setListener(new TaskDownloadListener(imageTask));
          imageTask.downloadTask.start();
        }
      }

    }
  }

  @Override
  protected void startTask(ImageRequestTask request) {
    startPreDownload((ImageTask) request);
  }

  @Override
  protected void cancelTask(ImageRequestTask request) {
    cancelDownload((ImageTask) request);
  }

  @Override
  public ImageRequestTask createTask() {
    return newTask();
  }

  /**
   * Downloads are single-shot: no retry, no resume and no overwrite. Backup URLs handle failover
   * in the listener instead. The buffer size is only set for decoded tasks.
   */
  static DownloadTask buildDownloadTask(String uri, boolean decoded) {
    DownloadTask.Builder builder =
        new DownloadTask.Builder(uri, tempDir.getPath()).setRetryable(
            false).setType(DownloadTask.DOWNLOAD_TASK_TYPE.PICTURE_STREAM).setTimeout(100).setBackground(true).setResumable(
            false).setOverwrite(false);
    if (decoded) {
      builder.setBufferSize(3);
    }
    return builder.build();
  }

  private class TaskDownloadListener implements
      DownloadListener2 {

    /**
     * The listener is tied to one ImageTask for its whole life and is reused across backup-URL
     * attempts.
     */
    private ImageTask request;

    public TaskDownloadListener(ImageTask request) {
      super();
      this.request = request;
    }

    @Override
    public void onStart(DownloadTask task) {
      if (request != null && request.getState() == TaskState.HTTP_REQUIRING) {
        // The start time is stored negated so that adding the end time later yields the duration.
        // For example, a start at 5000 ms stores -5000, and success at 5300 ms turns it into 300.
        request.downloadDuration = -SystemClock.elapsedRealtime();
      }
    }

    @Override
    public void onProgress(DownloadTask task, long count, long max) {
      if (request != null && request.getState() == TaskState.HTTP_REQUIRING) {
        // One Bundle is shared by all entries for this progress event, and both values are cast to
        // int.
        Bundle bundle = new Bundle();
        bundle.putInt("count", (int) count);
        bundle.putInt("total", (int) max);
        for (Iterator<RequestEntry<LocalCacheRequest>> pit =
            request.requestIterator(); pit.hasNext();) {
          RequestEntry<LocalCacheRequest> entry = pit.next();
          notifyProgress(2, bundle, entry);
        }
      }
    }

    @Override
    public void onSuccess(DownloadTask task) {
      if (request != null && request.getState() == TaskState.HTTP_REQUIRING) {
        // The check guards against adding the end time twice, or adding it when onStart never ran.
        if (request.downloadDuration < 0) {
          request.downloadDuration += SystemClock.elapsedRealtime();
        }
        int downloadSize = 0;
        try {
          downloadSize = (int) new File(task.getFilePath()).length();
        } catch (Exception e) {
          // the size stays 0 when the file can't be read
        }
        // Request type 3 skips the per-URL and overall download metrics; per-tag metrics below are
        // still sent.
        if (request.getRequestType() != 3) {
          StarmanImageLoader.this.monitor(
              "_pic_" + task.getUrl(), task.getProgress(), 0,
              downloadSize, (int) request.downloadDuration);
          StarmanImageLoader.this.monitor("pic.down.starman", task.getProgress(), 0,
              downloadSize, (int) request.downloadDuration);
        }
        for (Iterator<RequestEntry<LocalCacheRequest>> pit =
            request.requestIterator(); pit.hasNext();) {
          RequestEntry<LocalCacheRequest> entry = pit.next();
          if (!TextUtils.isEmpty(entry.request.getTag())) {
            String tag = "pic.down." + entry.request.getTag();
            StarmanImageLoader.this.monitor(tag, task.getProgress(), 0,
                downloadSize, (int) request.downloadDuration);
          }
        }
        // The backup-URL success is reported under the original URL so the primary URL's failure
        // can be traced.
        if (request.usingBackupUrl) {
          ImLogger.log(
              DefaultLoader.class,
              "require backupUrl successfully, backup="
                  + task.getUrl());
          UploadStatistics.uploadWithExtra("urlcompletionerror", task.getProgress(), 0,
              downloadSize, (int) request.downloadDuration, request.getOriginalUrl());
        }
        // The downloaded file path becomes the task's source, which DecodeTask reads as a String.
        request.source = task.getFilePath();
        request.setState(TaskState.DECODING);
        submit(new DecodeTask(request));
      }
    }

    @Override
    public void onFailure(DownloadTask task) {
      if (request != null && request.getState() == TaskState.HTTP_REQUIRING) {
        // Each failure takes the next backup URL, if any. This listener is attached to the new
        // download, so failures keep walking the backup list until it is empty, and only then are
        // the requests failed.
        String backup = request.nextBackupUrl();
        if (!TextUtils.isEmpty(backup)) {
          ImLogger.log(DefaultLoader.class, "require failed, url = " + task.getUrl()
              + ", try to require next url = " + backup);
          request.setUrl(backup);
          request.usingBackupUrl = true;
          request.downloadTask = buildDownloadTask(backup, request.isDecoded());
          request.downloadTask.setListener(this);
          request.downloadTask.start();
          return;
        }

        if (request.downloadDuration < 0) {
          request.downloadDuration += SystemClock.elapsedRealtime();
        }
        // getProgress is used as the failure code here, and as the status passed to monitor on
        // success.
        int failedCode = task.getProgress();
        if (request.getRequestType() != 3) {
          StarmanImageLoader.this.monitor(
              "_pic_" + task.getUrl(), failedCode, 0, 0,
              (int) request.downloadDuration);
          StarmanImageLoader.this.monitor("pic.down.starman", failedCode, 0, 0,
              (int) request.downloadDuration);
        }
        int errorCode;
        // The offset keeps the sign of the library's code. For example, 404 becomes 40404 and -1
        // becomes -40001.
        if (failedCode >= 0) {
          errorCode = failedCode + 40000;
        } else {
          errorCode = failedCode - 40000;
        }
        reportFailure(errorCode, task.getUrl());

        // A single result object, carrying the measured download time, is shared by every failed
        // entry.
        DownloadResult result = new DownloadResult(errorCode);
        result.setDownloadTime(request.downloadDuration);
        // The lock matches the one in PreDownloadTask and DecodeTask so that request lists are not
        // changed concurrently while entries are resolved.
        synchronized (request) {
          for (Iterator<RequestEntry<LocalCacheRequest>> pit =
              request.requestIterator(); pit.hasNext();) {
            RequestEntry<LocalCacheRequest> entry = pit.next();
            if (!TextUtils.isEmpty(entry.request.getTag())) {
              StarmanImageLoader.this.monitor(
                  "pic.down." + entry.request.getTag(), failedCode, 0,
                  0, (int) request.downloadDuration);
            }
            entry.result = result;
            notifyRequest(4, entry);
            request.removeRequest(pit);
          }
        }
      }
    }
  }

  /**
   * This is assigned in the private constructor and read by the static buildDownloadTask.
   */
  static File tempDir;

  private static class InstanceHolder {
    static final StarmanImageLoader INSTANCE =
        new StarmanImageLoader();
  }

  private class DecodeTask extends TaskRunnable<LocalCacheRequest, ImageTask> {

    public DecodeTask(ImageTask request) {
      super(request);
    }

    @Override
    public void run() {
      super.run();
      long beginDecode = SystemClock.elapsedRealtime();
      if (imageTask.isMonitorEnabled()) {
        UploadStatistics.upload("imagemonitor.decode.pending", 200, 0, 0,
            (int) (beginDecode - createTime));
      }
      // creek is the downloaded file path handed over by onSuccess.
      String creek = (String) imageTask.source;

      long beginExecuting = SystemClock.elapsedRealtime();
      // With disk caching on, the file is handed to the cache and decoding uses the path that
      // putFile returns; otherwise the temp download is decoded directly.
      if (imageTask.isDiskCacheEnabled()) {
        creek = DiskCache.putFile(creek, imageTask.getCacheType(), imageTask.getCacheKey());
      }
      DownloadResult result = StarmanImageLoader.this.decodeFile(creek,
          imageTask.getRequestType(), imageTask.getUrl(), imageTask.getDecodeWidth(),
          imageTask.getDecodeHeight(), imageTask.getDecodeConfig());

      long finishDecode = SystemClock.elapsedRealtime();
      if (imageTask.isMonitorEnabled()) {
        UploadStatistics.upload("imagemonitor.decode.execute", 200,
            (result != null ? (int) result.getFileLength() : 0), 0,
            (int) (finishDecode - beginExecuting));
      }
      // Results are delivered only if the task is still DECODING; otherwise the decoded result is
      // dropped.
      if (imageTask.getState() == TaskState.DECODING) {
        // downloadDuration is only positive once a callback has completed the negated start time,
        // so an unmeasured duration is not copied.
        if (result != null && imageTask.downloadDuration > 0) {
          result.setDownloadTime(imageTask.downloadDuration);
        }
        synchronized (imageTask) {
          if (result != null && result.isSuccess()) {
            result.setSource(2);
            // The recorded path is the cached file when caching is on, so callers get the final
            // location rather than the temp file.
            result.setPath(creek);
            for (Iterator<RequestEntry<LocalCacheRequest>> pit =
                imageTask.requestIterator(); pit.hasNext();) {
              RequestEntry<LocalCacheRequest> entry = pit.next();
              DownloadResult temp =
                  StarmanImageLoader.this.transformResult(entry.request, result);
              entry.result = temp;
              if (temp == null || !temp.isSuccess()) {
                // A failed transform is reported with its own status code, or with 10001 when the
                // transform returned null.
                StarmanImageLoader.this.reportFailure((entry.result != null
                    ? entry.result.getStatusCode() : 10001), imageTask.getUrl());
                StarmanImageLoader.this.notifyRequest(4, entry);
              } else {
                StarmanImageLoader.this.notifyRequest(3, entry);
              }
              imageTask.removeRequest(pit);
            }
          } else {
            // Decode failure is reported once for the task, and every entry then receives the same
            // result, which may be null.
            StarmanImageLoader.this.reportFailure((result != null ? result.getStatusCode()
                : 10001), imageTask.getUrl());
            for (Iterator<RequestEntry<LocalCacheRequest>> pit =
                imageTask.requestIterator(); pit.hasNext();) {
              RequestEntry<LocalCacheRequest> entry = pit.next();
              entry.result = result;
              StarmanImageLoader.this.notifyRequest(4, entry);
              imageTask.removeRequest(pit);
            }
          }
        }
      }

    }

  }

}
