/*
 * Stand-in for the Strava client com.sweetzpot.stravazpot (no registry serves it): the
 * members the app calls. Uploads go to the address of the setting ServiceConstant.SERVER (path api/v3/uploads),
 * never to Strava itself.
 */
package com.sweetzpot.stravazpot.upload.api;

import com.sweetzpot.stravazpot.common.api.StravaConfig;
import com.sweetzpot.stravazpot.common.api.exception.StravaAPIException;
import com.sweetzpot.stravazpot.upload.model.DataType;
import com.sweetzpot.stravazpot.upload.model.UploadActivityType;
import com.sweetzpot.stravazpot.upload.model.UploadStatus;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** Uploads activity files: the file is the body, its details are query parameters. */
public class UploadAPI {

    private final StravaConfig config;

    public UploadAPI(StravaConfig config) {
        this.config = config;
    }

    public UploadFileRequest uploadFile(File file) {
        return new UploadFileRequest(file);
    }

    public class UploadFileRequest {
        private final File file;
        private final Map<String, String> params = new LinkedHashMap<>();

        UploadFileRequest(File file) {
            this.file = file;
        }

        public UploadFileRequest withDataType(DataType type) {
            params.put("data_type", type.toString());
            return this;
        }

        public UploadFileRequest withActivityType(UploadActivityType type) {
            params.put("activity_type", type.toString());
            return this;
        }

        public UploadFileRequest withName(String name) {
            params.put("name", name);
            return this;
        }

        public UploadFileRequest withDescription(String description) {
            params.put("description", description);
            return this;
        }

        public UploadFileRequest isPrivate(boolean isPrivate) {
            params.put("private", isPrivate ? "1" : "0");
            return this;
        }

        public UploadFileRequest hasTrainer(boolean hasTrainer) {
            params.put("trainer", hasTrainer ? "1" : "0");
            return this;
        }

        public UploadFileRequest isCommute(boolean isCommute) {
            params.put("commute", isCommute ? "1" : "0");
            return this;
        }

        public UploadFileRequest withExternalID(String id) {
            params.put("external_id", id);
            return this;
        }

        public UploadStatus execute() {
            try {
                StringBuilder query = new StringBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    query.append(query.length() == 0 ? "?" : "&").append(e.getKey()).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
                HttpURLConnection c = (HttpURLConnection) new URL(ServiceConstant.SERVER + "api/v3/uploads" + query).openConnection();
                c.setRequestMethod("POST");
                c.setRequestProperty("Authorization", "Bearer " + config.getToken());
                c.setRequestProperty("Content-Type", "application/octet-stream");
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(Files.readAllBytes(file.toPath()));
                }
                int code = c.getResponseCode();
                InputStream in = code / 100 == 2 ? c.getInputStream() : c.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    in.transferTo(body);
                    in.close();
                }
                String text = body.toString(StandardCharsets.UTF_8.name());
                if (code / 100 != 2) {
                    throw new StravaAPIException("HTTP " + code + ": " + text, null);
                }
                return new UploadStatus(text);
            } catch (StravaAPIException e) {
                throw e;
            } catch (Exception e) {
                throw new StravaAPIException(e.getMessage(), e);
            }
        }
    }
}
