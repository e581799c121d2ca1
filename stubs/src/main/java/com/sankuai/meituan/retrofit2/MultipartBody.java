// Stand-in for the retrofit fork's MultipartBody: the form-data parts of a multipart request.
package com.sankuai.meituan.retrofit2;

public final class MultipartBody {
    private MultipartBody() {
    }

    public static final class Part {
        final okhttp3.MultipartBody.Part part;

        private Part(okhttp3.MultipartBody.Part part) {
            this.part = part;
        }

        public static Part createFormData(String name, String filename, RequestBody body) {
            return new Part(okhttp3.MultipartBody.Part.createFormData(name, filename, body.body));
        }
    }
}
