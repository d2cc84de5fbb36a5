package com.alrarix.parsers;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.player.PLSRadioResponse;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.models.IRadio;
import com.alrarix.models.Radio;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@Instrumented
public class PlsParser{

    private static PlsParser mInstance;
    private Handler handler;
    private OkHttpClient client = new OkHttpClient();

    private PlsParser() {
        // Bound to the main looper so every PLSRadioResponse callback runs on the UI thread, not
        // on OkHttp's worker thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static PlsParser getInstance() {
        if (null == mInstance) {
            mInstance = new PlsParser();
        }
        return mInstance;
    }

    /**
     * Obtiene las urls de un archivo PLS.
     * Lee las líneas del archivo PLS y almacena las urls en una lista.
     *
     * @param pls String del contenido del archivo .pls.
     * @return la lista de urls reproducibles.
     */
    private static List<String> getUrls(String pls) {
        BufferedReader bf = new BufferedReader(new StringReader(pls));

        String line;
        String url;
        // Keeps file order, because the caller takes the first entry as the stream URL.
        List<String> urls = new LinkedList<>();
        while (true) {
            try {
                //Lee las líneas del archivo.
                while ((line = bf.readLine()) != null) {
                    url = parseLine(line);
                    if (url == null || url.equals("")) {
                        continue;
                    }
                    //Agregua la linea leida a la lista de urls.
                    urls.add(url);
                }
                return urls;
            } catch (IOException e) {
                GeneralLog.e(e);
            }
        }
    }

    /**
     * Verifica si una url hace referencia a un archivo PLS.
     *
     * @param url la url.
     * @return True si la url contiene && false de lo contrario.
     */
    private static boolean isPLS(String url) {

        if (url.endsWith(".pls")) {
            return true;
        }

        Uri uri;

        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            GeneralLog.e(e);
            return false;
        }

        String lastPath = uri.getLastPathSegment();
        int indexOfExtension = lastPath != null ? lastPath.lastIndexOf(".") : - 1;

        if (indexOfExtension == - 1) {
            return false;
        }

        return ".pls".equals(lastPath.substring(indexOfExtension));
    }

    /**
     * Elimina todo texto antes de la palabra "http" en cada linea del archivo pls.
     *
     * @param line Linea del archivo PLS.
     * @return la misma linea pero sin caracteres extras para poder reproducir correctamente.
     * null si la línea es vacía.
     */
    private static String parseLine(@SuppressWarnings("SameParameterValue") String line) {

        if (line == null) {
            return null;
        }

        line = line.trim();

        if (line.contains("http")) {
            line = line.substring(line.indexOf("http"));
        } else {
            line = "";
        }

        return line;
    }

    public void fetchRadioResponseType(final IRadio radio, final PLSRadioResponse callback) {

        Request.Builder b = new Request.Builder()
                .url(radio.getRadioUrl())
                .addHeader("User-Agent", AbstractRequestTask.getUserAgent());

        Request request =  b instanceof Request.Builder ?
                OkHttp3Instrumentation.build(b) :
                b.build()
                ;

        // Cancels any in-flight fetch on this client so only the latest request reports back.
        client.dispatcher().cancelAll();

        Call call = client instanceof OkHttpClient ?
                OkHttp3Instrumentation.newCall(client, request) :
                client.newCall(request)
                ;


        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Calls cancelled by cancelAll end here too; skipping them keeps a superseded
                // request from reporting an error.
                if (!call.isCanceled()) {
                    handler.post(() -> callback.onErrorPLSResponse(null));
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {

                // Only 4xx codes are rejected: 404 is invalid, while 200, 302 and 503 all count as
                // valid.
                boolean statusValid = response.code() <= 399 || response.code() >= 500;
                // Uses the URL of the request that produced this response, which is the final one
                // after redirects.
                boolean isPls = isPLS(response.request().url().toString());

                // Mutates the caller's radio in place, so its PLS flag reflects this response even
                // on the error path.
                if(radio instanceof Radio){
                    Radio newRadio = (Radio)radio;
                    newRadio.setPls(isPls && statusValid);
                }

                if (isPls && statusValid) {
                    Radio newRadio = new Radio(radio.getRadioId(),
                            radio.getRadioName(),
                            radio.getBand(),
                            radio.getFrequency(),
                            radio.getType(),
                            false,
                            radio.getEnconding(),
                            radio.getRadioImageUrl());

                    try {
                        // An empty URL list makes get(0) throw, which is reported through
                        // onErrorPLSResponse like a body read failure.
                        List<String> pls = getUrls(response.body().string());
                        newRadio.setRadioUrl(pls.get(0));
                        handler.post(() -> callback.onSuccessPLSResponse(newRadio, pls, response));
                    } catch (Exception e) {
                        handler.post(() -> callback.onErrorPLSResponse(response));
                        GeneralLog.e(e);
                    }
                } else {
                    handler.post(() -> callback.onErrorPLSResponse(response));
                }
                // Cancels only this call once its response has been handled.
                call.cancel();
            }
        });
    }
}
