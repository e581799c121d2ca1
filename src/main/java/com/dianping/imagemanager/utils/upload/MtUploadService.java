/*
 * Uploads a local image to a photo store with a hand-built multipart HTTPS POST, and reports the
 * outcome through an UploadCallback, UploadStatistics and the returned UploadResult. Each upload
 * method builds one task and calls its execute(). ProviderUploadTask authorises with an
 * Authorization/time header pair taken from an UploadSignature. TokenUploadTask instead sends
 * fixed token and client-id headers. Both extend MtUploadTask, which gives uploadFile to the
 * UploadChannel base: openConnection streams the body, uploadFile checks the status, and
 * parseResponse fills photoKey and url. Valid signatures are shared across tasks through the
 * static tokenCache, keyed by biz type.
 */
package com.dianping.imagemanager.utils.upload;

import android.text.TextUtils;

import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.StringInputStream;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.imagemanager.env.UploadConfig;
import com.dianping.imagemanager.utils.ImLogger;
import com.dianping.imagemanager.utils.UploadStatistics;
import com.dianping.util.ConcatInputStream;
import com.dianping.util.Log2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.json.JSONTokener;

class MtUploadService extends PhotoUploader {
    static final String TAG = "MTUploadPhotoService";
    /**
     * Legacy upload endpoint; openConnection appends the biz type, so bizType "shaitu" posts to
     * BASE_URL + "shaitu".
     */
    static final String BASE_URL = "https://pic.photostore.example/extrastorage/";
    static final String BIZ_TYPE_SHAITU = "shaitu";
    /**
     * Error code given to onFailure and UploadStatistics when the response body is not the
     * expected JSON object.
     */
    static final int ERROR_JSON_PARSE = -6001;
    /**
     * Endpoint for tasks whose useLegacyHost() returns false, which here is TokenUploadTask.
     */
    static final String NEW_BASE_URL = "https://pic.photostore.example/extrastorage/new/";
    /**
     * Lifetime handed to every UploadSignature that DEFAULT_TOKEN_PROVIDER builds.
     */
    static final long TOKEN_LIFE_TIME = 600000;
    // Signatures shared between tasks, keyed by biz type
    static HashMap<String, UploadSignature> tokenCache = new HashMap<>();
    /**
     * Fetches a signature synchronously through the configured mapi service, with caching disabled
     * so each call makes a fresh request. On a response error it logs and returns null. Otherwise
     * it reads "Time" and "Signature" from the DPObject result and wraps them with
     * TOKEN_LIFE_TIME.
     */
    static SignatureProvider DEFAULT_TOKEN_PROVIDER = new SignatureProvider() {
        @Override
        public UploadSignature getSignature() {
            if (UploadConfig.getInstance().getMapiService() == null) {
                ImLogger.error(MtUploadService.class, "uploadPhotoError", "IMUploadEnvironment.getInstance().mapiService is null, call IMUploadEnvironment.setMApiService(MApiService mApiService) before upload.");
            }
            MapiRequest request = MapiRequestFactory.mapiGet("http://m.api.reviewapp.example/photo/getmtphotosignature.bin", CacheType.DISABLED);
            MapiResponse response = UploadConfig.getInstance().getMapiService().execSync(request);
            UploadSignature signature;
            if (response.error() != null) {
                Log2.error(TAG, " can't get sign " + response.message());
                signature = null;
            } else {
                long time = ((DPObject) response.result()).getLong("Time");
                String sign = ((DPObject) response.result()).getString("Signature");
                Log2.info(TAG, "get a sign and expiredTime:" + time);
                signature = new UploadSignature(sign, time, TOKEN_LIFE_TIME);
            }
            return signature;
        }
    };

    /**
     * Private, so the holder's INSTANCE is the only instance.
     */
    private MtUploadService() {
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first initialised, which happens on the
     * first getInstance() call.
     */
    private static class MtUploadServiceHolder {
        public static MtUploadService INSTANCE = new MtUploadService();
    }

    public static MtUploadService getInstance() {
        return MtUploadServiceHolder.INSTANCE;
    }

    /**
     * The signature argument is not used; the upload goes through doUpload with the default
     * provider.
     */
    @Override
    @Deprecated
    public UploadResult uploadPhoto(String photoType, String signature, String filePath, UploadCallback callback) {
        return doUpload(filePath, photoType, callback);
    }

    /**
     * Uses the three-argument ProviderUploadTask, so the biz type is "shaitu", the host is the
     * legacy one and signatures come from DEFAULT_TOKEN_PROVIDER.
     */
    @Override
    public UploadResult doUpload(String filePath, String photoType, UploadCallback callback) {
        return new ProviderUploadTask(filePath, photoType, callback).execute();
    }

    /**
     * Wraps sign, signTime and duration into an UploadSignature for this task alone. No provider
     * is set, so if it is invalid and no valid signature is cached for bizType, the check fails.
     */
    public UploadResult uploadWithSignature(String filePath, String photoType, UploadCallback callback, String bizType, String sign, long signTime, long duration) {
        return new ProviderUploadTask(filePath, photoType, callback, bizType, new UploadSignature(sign, signTime, duration)).execute();
    }

    public UploadResult uploadWithToken(String filePath, String photoType, UploadCallback callback, String bizType, UploadSignature signature) {
        return new ProviderUploadTask(filePath, photoType, callback, bizType, signature).execute();
    }

    /**
     * The provider is asked only when tokenCache holds no valid signature for bizType.
     */
    public UploadResult uploadWithTokenProvider(String filePath, String photoType, UploadCallback callback, String bizType, SignatureProvider tokenProvider) {
        return new ProviderUploadTask(filePath, photoType, callback, bizType, tokenProvider).execute();
    }

    /**
     * Uses the new host; clientId and token go straight into headers, and a non-empty fileName
     * adds a "filename" form part.
     */
    public UploadResult uploadWithClientToken(String filePath, String photoType, UploadCallback callback, String bizType, String clientId, String token, String fileName) {
        return new TokenUploadTask(filePath, photoType, callback, bizType, clientId, token, fileName).execute();
    }

    /**
     * hasOptions selects the provider flow, built from request.options when set and from
     * request.listener otherwise. Without hasOptions the token flow runs, with request.url in the
     * clientId slot and request.folder as the file name. setMaxSize is applied before execute in
     * both cases.
     */
    public UploadResult uploadWithOptions(String filePath, UploadRequest request) {
        MtUploadTask task;
        if (request.hasOptions) {
            if (request.options == null) {
                task = new ProviderUploadTask(filePath, request.key, request.callback, request.bucket, request.listener);
            } else {
                task = new ProviderUploadTask(filePath, request.key, request.callback, request.bucket, request.options);
            }
        } else {
            task = new TokenUploadTask(filePath, request.key, request.callback, request.bucket, request.url, request.token, request.folder);
        }
        task.setMaxSize(request.maxWidth, request.maxHeight);
        return task.execute();
    }

    /**
     * Authorises with headers fixed once in the constructor; no signature is fetched or cached.
     */
    private static class TokenUploadTask extends MtUploadTask {
        private String clientId;
        private String token;

        public TokenUploadTask(String filePath, String photoType, UploadCallback callback, String bizType, String clientId, String token, String fileName) {
            super(filePath, photoType, callback, bizType, fileName);
            this.clientId = clientId;
            this.token = token;
            this.headers.add(new BasicNameValuePair("token", token));
            this.headers.add(new BasicNameValuePair("client-id", clientId));
        }

        /**
         * Passes only when clientId and token are both non-null and non-empty; nothing is checked
         * against the server.
         */
        @Override
        protected boolean hasValidSignature() {
            if (this.clientId == null || this.clientId.length() <= 0 || this.token == null || this.token.length() <= 0) {
                return false;
            }
            return true;
        }

        @Override
        protected boolean useLegacyHost() {
            return false;
        }
    }

    /**
     * Authorises with an UploadSignature chosen on each check and always posts to the legacy host.
     */
    private static class ProviderUploadTask extends MtUploadTask {
        private SignatureProvider tokenProvider;
        private UploadSignature token;

        @Override
        protected boolean useLegacyHost() {
            return true;
        }

        public ProviderUploadTask(String filePath, String photoType, UploadCallback callback) {
            super(filePath, photoType, callback, MtUploadService.BIZ_TYPE_SHAITU, null);
            this.tokenProvider = MtUploadService.DEFAULT_TOKEN_PROVIDER;
        }

        public ProviderUploadTask(String filePath, String photoType, UploadCallback callback, String bizType, SignatureProvider tokenProvider) {
            super(filePath, photoType, callback, bizType, null);
            this.tokenProvider = tokenProvider;
        }

        public ProviderUploadTask(String filePath, String photoType, UploadCallback callback, String bizType, UploadSignature signature) {
            super(filePath, photoType, callback, bizType, null);
            this.token = signature;
        }

        /**
         * Picks the signature in a fixed order: the task's own token if valid, then the cached one
         * for bizType if valid, then a fresh one from tokenProvider. Each success path clears
         * headers first, so exactly one Authorization/time pair is sent, and only valid signatures
         * are written to tokenCache. Example: with no own token, an expired cached entry and the
         * default provider, the provider is called and its valid result replaces the cache entry.
         */
        @Override
        protected boolean hasValidSignature() {
            UploadSignature storeToken = MtUploadService.tokenCache.get(this.bizType);
            if (this.token != null && this.token.isValid()) {
                // The own token is used for this upload either way; it replaces the cached one
                // only if isNewerThan says so.
                if (this.token.isNewerThan(storeToken)) {
                    MtUploadService.tokenCache.put(this.bizType, this.token);
                }
                this.headers.clear();
                this.headers.add(new BasicNameValuePair("Authorization", this.token.key));
                this.headers.add(new BasicNameValuePair("time", "" + this.token.sequence));
                return true;
            } else if (storeToken != null && storeToken.isValid()) {
                this.token = storeToken;
                this.headers.clear();
                this.headers.add(new BasicNameValuePair("Authorization", this.token.key));
                this.headers.add(new BasicNameValuePair("time", "" + this.token.sequence));
                return true;
            } else if (this.tokenProvider != null) {
                this.token = this.tokenProvider.getSignature();
                if (this.token != null) {
                    if (this.token.isValid()) {
                        MtUploadService.tokenCache.put(this.bizType, this.token);
                        this.headers.clear();
                        this.headers.add(new BasicNameValuePair("Authorization", this.token.key));
                        this.headers.add(new BasicNameValuePair("time", "" + this.token.sequence));
                        return true;
                    }
                    // Logs the rejected signature's fields next to the current time to show why
                    // isValid() failed.
                    StringBuilder append = new StringBuilder().append("UploadToken invalid, ").append("token acquiredTime:").append(this.token.issuedAt).append(" lifeTime:").append(this.token.lifetime).append(" currentTime:").append(System.currentTimeMillis()).append(" expiredTime:");
                    ImLogger.error(MtUploadService.class, append.append(this.token.sequence).toString());
                    return false;
                }
                ImLogger.error(MtUploadService.class, "UploadToken invalid, uploadToken == null");
                return false;
            } else {
                // No valid own or cached signature and no provider to ask, as for tasks built with
                // an explicit UploadSignature.
                return false;
            }
        }
    }

    /**
     * Upload path shared by both flows. Subclasses choose the host and fill headers, either in the
     * constructor or in hasValidSignature, and the request sends whatever headers holds when
     * openConnection runs.
     */
    private static abstract class MtUploadTask extends PhotoUploader.UploadChannel {
        protected String bizType;
        private String fileName;
        /**
         * Copied onto the connection by openConnection; ProviderUploadTask replaces its contents
         * on each successful check.
         */
        protected ArrayList<BasicNameValuePair> headers = new ArrayList<>();
        private long startTime;

        /**
         * true selects BASE_URL and false selects NEW_BASE_URL; bizType is appended in both cases.
         */
        protected abstract boolean useLegacyHost();

        public MtUploadTask(String filePath, String photoType, UploadCallback callback) {
            this(filePath, photoType, callback, MtUploadService.BIZ_TYPE_SHAITU, null);
        }

        public MtUploadTask(String filePath, String photoType, UploadCallback callback, String bizType, String fileName) {
            super(filePath, photoType, callback);
            this.bizType = bizType;
            this.fileName = fileName;
        }

        /**
         * Sends the request, then parses the body on status 200. A non-200 status calls onFailure
         * with that status and a null message, and any exception calls onFailure with -1 and its
         * text. photoKey stays null unless parsing succeeded, the result is returned in every
         * case, and an opened connection is disconnected in finally.
         */
        @Override
        protected UploadResult uploadFile(String filePath) {
            HttpURLConnection conn = null;
            UploadResult result = new UploadResult(filePath);
            try {
                try {
                    this.startTime = System.currentTimeMillis();
                    File file = new File(filePath);
                    conn = openConnection(file, this.headers);
                    // Blocks until the server answers the body that openConnection has already
                    // flushed.
                    int responseCode = conn.getResponseCode();
                    if (responseCode != 200) {
                        Log2.error(MtUploadService.TAG, "upload error, error code:" + responseCode);
                        if (this.callback != null) {
                            this.callback.onFailure(responseCode, null);
                        }
                        UploadStatistics.report("uploadphotobymt", responseCode, 0, 0, (int) (System.currentTimeMillis() - this.startTime), this.channelId);
                    } else {
                        InputStream in = conn.getInputStream();
                        parseResponse(in, result);
                        // A 200 whose body carried an error or bad JSON was already reported by
                        // parseResponse and leaves photoKey empty, so nothing more is reported
                        // here.
                        if (!TextUtils.isEmpty(result.photoKey)) {
                            Log2.info(MtUploadService.TAG, "Upload photo by MT channel successfully. photoKey:" + result.photoKey + " photoUrl:" + result.url);
                            if (this.callback != null) {
                                this.callback.onSuccess(result.photoKey);
                            }
                            // A missing file counts as length 0; the long length is narrowed to
                            // int.
                            int fileLength = (file.exists() && file.isFile()) ? (int) file.length() : 0;
                            UploadStatistics.report("uploadphotobymt", responseCode, fileLength, 0, (int) (System.currentTimeMillis() - this.startTime), this.channelId);
                        }
                    }
                } catch (Exception e) {
                    Log2.error(MtUploadService.TAG, "upload error, IOException occurs:" + e.toString());
                    e.printStackTrace();
                    if (this.callback != null) {
                        this.callback.onFailure(-1, e.toString());
                    }
                }
                return result;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Reads the whole body into memory and decodes it with the platform default charset before
         * parsing. A top-level "data" object sets both photoKey and url from its "originalLink",
         * and an "error" object reports its code and message. Any parse problem, such as a
         * non-object top level failing the cast or a missing key, reports ERROR_JSON_PARSE with
         * the raw body as the message.
         */
        private void parseResponse(InputStream inputStream, UploadResult result) throws IOException {
            ByteArrayOutputStream contentBuffer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int len = inputStream.read(buffer);
                if (len == -1) {
                    break;
                }
                contentBuffer.write(buffer, 0, len);
            }
            inputStream.close();
            String response = contentBuffer.toString();
            contentBuffer.close();
            try {
                JSONTokener parser = new JSONTokener(response);
                JSONObject jsonResp = (JSONObject) parser.nextValue();
                if (jsonResp.has("data")) {
                    JSONObject data = jsonResp.getJSONObject("data");
                    result.photoKey = data.getString("originalLink");
                    result.url = data.getString("originalLink");
                } else if (jsonResp.has("error")) {
                    JSONObject error = jsonResp.getJSONObject("error");
                    String errMsg = error.getString("message");
                    int errCode = error.getInt("code");
                    Log2.error(MtUploadService.TAG, "Upload error. message:" + errMsg);
                    if (this.callback != null) {
                        this.callback.onFailure(errCode, errMsg);
                    }
                    UploadStatistics.report("uploadphotobymt", errCode, 0, 0, (int) (System.currentTimeMillis() - this.startTime), this.channelId);
                }
            } catch (Exception e) {
                Log2.error(MtUploadService.TAG, "Error occurs in JSON-resolving.");
                if (this.callback != null) {
                    this.callback.onFailure(MtUploadService.ERROR_JSON_PARSE, response);
                }
                UploadStatistics.report("uploadphotobymt", MtUploadService.ERROR_JSON_PARSE, 0, 0, (int) (System.currentTimeMillis() - this.startTime), this.channelId);
            }
        }

        /**
         * Builds a POST to the chosen host that carries every header in the list. It then streams
         * the part header, the file bytes and the footer, chained by ConcatInputStream and copied
         * in 16 KB chunks. An IOException is only logged and the connection is returned as it
         * stands. If the file can't be opened, that connection is null and uploadFile's call on it
         * lands in its catch, which reports -1.
         */
        protected HttpURLConnection openConnection(File file, List<BasicNameValuePair> headers) {
            HttpURLConnection connection = null;
            FileInputStream fileInputStream = null;
            ConcatInputStream concatInputStream = null;
            try {
                try {
                    fileInputStream = new FileInputStream(file);
                    URL url = new URL(useLegacyHost() ? MtUploadService.BASE_URL + this.bizType : MtUploadService.NEW_BASE_URL + this.bizType);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    for (BasicNameValuePair nvp : headers) {
                        connection.setRequestProperty(nvp.getName(), nvp.getValue());
                    }
                    // The boundary is the fixed prefix plus a random long; for example, n = 42
                    // gives "----------ANDRIOD_42".
                    Random random = new Random(System.currentTimeMillis());
                    long n = random.nextLong();
                    String boundaryStr = "----------ANDRIOD_" + Long.toString(n);
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundaryStr);
                    connection.setUseCaches(false);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    // Multipart body: part header, file content, optional filename part and closing boundary
                    StringBuilder headerBuffer = new StringBuilder();
                    // The file part is always named "file", with filename default.jpg and type
                    // image/jpeg, whatever the real file is.
                    headerBuffer.append("--").append(boundaryStr).append("\r\n");
                    headerBuffer.append("Content-Disposition: form-data; name=\"file\"; filename=\"default.jpg\"").append("\r\n");
                    headerBuffer.append("Content-Type: image/jpeg\r\n").append("\r\n");
                    StringInputStream headerStream = new StringInputStream(headerBuffer.toString());
                    StringBuilder footBuffer = new StringBuilder();
                    // The CRLF ends the file bytes; with an empty fileName and boundary B, the
                    // footer is just "\r\n--B--\r\n".
                    footBuffer.append("\r\n");
                    // A non-empty fileName adds a second form field, "filename", that carries it.
                    if (!TextUtils.isEmpty(this.fileName)) {
                        footBuffer.append("--").append(boundaryStr).append("\r\n");
                        footBuffer.append("Content-Disposition: form-data; name=\"filename\"").append("\r\n").append("\r\n").append(this.fileName).append("\r\n");
                    }
                    footBuffer.append("--").append(boundaryStr).append("--").append("\r\n");
                    StringInputStream footStream = new StringInputStream(footBuffer.toString());
                    concatInputStream = new ConcatInputStream(headerStream, fileInputStream, footStream);
                    OutputStream outputStream = connection.getOutputStream();
                    byte[] buffer = new byte[16384];
                    // Restarted here so the reported duration covers the body write and the
                    // response, not request setup.
                    this.startTime = System.currentTimeMillis();
                    while (true) {
                        int count = concatInputStream.read(buffer, 0, buffer.length);
                        if (count == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, count);
                    }
                    // Closing the stream ends the request body; uploadFile reads the response
                    // afterwards.
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    Log2.error(MtUploadService.TAG, "upload error, IOException occurs:" + e.toString());
                    e.printStackTrace();
                }
                return connection;
            } finally {
                // Both the file stream and the chain are closed here, including after an
                // IOException above.
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                    if (concatInputStream != null) {
                        concatInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
