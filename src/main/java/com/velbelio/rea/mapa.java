/*
 * Fetches two values from a web JSON source and shows them as a date heading above a short list.
 * onCreate checks connectivity, binds the views and starts asyncConsulta. That task runs
 * consulta_fecha and consulta_mapa on a worker thread, then on the main thread builds a section
 * header plus at most one ListaMapa row for listaMapaAdapter. The queries pass their results to
 * the task through the static fecha_titulo and the listaTexto list, so listaTexto must exist
 * before any task starts. The refresh button runs the same task again, and the options menu opens
 * the app's other screens.
 */
package com.velbelio.rea;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.velbelio.rea.adapter.listaMapaAdapter;
import com.velbelio.rea.listas.Item;
import com.velbelio.rea.listas.ListaMapa;
import com.velbelio.rea.listas.SectionItem;
import com.velbelio.rea.utilidades.AlertDialogManager;
import com.velbelio.rea.utilidades.AutoResizeTextView;
import com.velbelio.rea.utilidades.ConnectionDetector;
import com.velbelio.rea.utilidades.StreamUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que muestra la activity [mapa]
 *
 * @see android.app.Activity
 */
public class mapa extends AppCompatActivity {
    /**
     * Used only for the no-connection dialog in onCreate.
     */
    AlertDialogManager alert = new AlertDialogManager();
    ConnectionDetector cd;
    private ActionBar actionBar;
    private AutoResizeTextView fecha;
    ProgressDialog pDialog;
    private ListView lista;
    ArrayList<HashMap<String, String>> listaTexto;
    ImageButton actualizar;
    /**
     * Static, so it outlives a single instance of this activity. A failed fetch leaves the last
     * stored heading (or null before any success) to be shown.
     */
    private static String fecha_titulo;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.polen);

        actionBar = getSupportActionBar();

        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Situación Actual");
        }

        cd = new ConnectionDetector(getApplicationContext());

        // Si no hay conexión a internet...
        if (!cd.isConnectingToInternet()) {
            // Error en la conexión
            alert.showAlertDialog(mapa.this, "Conexión", "La conexión a Internet parece estar desactivada", false);
            // Returning here skips creating listaTexto, binding the views and registering the
            // button, so no task ever runs and the screen shows only the dialog.
            return;
        }

        //definir arraylist
        listaTexto = new ArrayList<>();

        // These lookups depend on the polen layout set above, which supplies actualizar, list_op
        // and fecha.
        actualizar = findViewById(R.id.actualizar);

        lista = findViewById(R.id.list_op);
        fecha = findViewById(R.id.fecha);

        //consultar datos web
        asyncConsulta as1 = new asyncConsulta();
        // Started only after listaTexto is created, because the background step writes into it.
        as1.execute();

        actualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap runs a new task; consulta_mapa empties listaTexto before refilling it,
                // so onPostExecute shows the entry just fetched.
                asyncConsulta as1 = new asyncConsulta();
                as1.execute();

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Each listed id starts its activity and returns true to mark the click handled. menuMapa
     * opens a fresh copy of this screen on top. The Up arrow starts MainActivity as a new activity
     * rather than finishing this one. Other ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        switch (item.getItemId()) {
            case R.id.menuContacto:
                startActivity(new Intent(this, miPosicion.class));
                return true;
            case R.id.menuParticulas:
                startActivity(new Intent(this, tablaParticulas.class));
                return true;
            case R.id.menuProvincias:
                startActivity(new Intent(this, tablaProvincias.class));
                return true;
            case R.id.menuMapa:
                startActivity(new Intent(this, mapa.class));
                return true;
            case R.id.menuPrevision:
                startActivity(new Intent(this, prevision.class));
                return true;
            case R.id.menuInfo:
                startActivity(new Intent(this, contacto.class));
                return true;
            case android.R.id.home:
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                return true;

			default:
				return super.onOptionsItemSelected(item);
		}

	}

    /**
     * Runs on the task's worker thread. It reads the string under key "2" of the object under key
     * "1" and stores it with a "Fecha: " prefix. An empty object, or any network or parse error,
     * leaves fecha_titulo as it was; errors are only logged.
     */
    public void consulta_fecha() {
        try {
            // Executar HTTP GET Request
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(
                    "http://www.datos-polen.example/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=NMKL0yvQ9GNsI8XEbSbL3EYa&ds_mode=json");

            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            String dataWeb = StreamUtils.convertToString(httpEntity.getContent());
            // The connection is closed only after the body has been read into a string, because
            // the entity stream needs it open.
            httpClient.getConnectionManager().shutdown();
            JSONObject json = new JSONObject(dataWeb);

            if (json.length() > 0) {
                // A missing "1" or "2" key throws JSONException, which is logged below like a
                // network error.
                JSONObject jEntry = json.getJSONObject("1");
                String date = jEntry.getString("2");
                fecha_titulo = "Fecha: " + date;
            }

        } catch (ClientProtocolException e) {
            Log.e("ClientProtocolException", "Error!", e);
        } catch (IOException e) {
            Log.e("IOException", "Error!", e);
        } catch (JSONException e) {
            Log.e("JSONException", "Error!", e);
        }
    }

    /**
     * Empties listaTexto, then adds at most one row under key "texto". Nothing is added when the
     * JSON is empty or malformed.
     */
    public void consulta_mapa() {
        listaTexto.clear();
        try {
            // Executar HTTP GET Request
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(
                    "http://www.datos-polen.example/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=gjQYVxic9d9hYUa33y0WWbXI&ds_mode=json");

            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            String dataWeb = StreamUtils.convertToString(httpEntity.getContent());
            httpClient.getConnectionManager().shutdown();
            JSONObject json = new JSONObject(dataWeb);

            // An empty JSON object adds no row, so onPostExecute shows only the section header.
            if (json.length() > 0) {
                JSONObject jEntry = json.getJSONObject("1");
                String texto = jEntry.getString("2");

                HashMap<String, String> map = new HashMap<>();
                map.put("texto", texto);
                listaTexto.add(map);
            }

        } catch (ClientProtocolException e) {
            Log.e("ClientProtocolException", "Error!", e);
        } catch (IOException e) {
            Log.e("IOException", "Error!", e);
        } catch (JSONException e) {
            Log.e("JSONException", "Error!", e);
        }
    }

    class asyncConsulta extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // A new dialog is made on each run and kept in the field so onPostExecute can dismiss
            // it. It cannot be cancelled, so the user waits for both requests.
            pDialog = new ProgressDialog(mapa.this);
            pDialog.setMessage("Cargando...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... strings) {
            // Both requests run one after the other on the same worker thread. onPostExecute runs
            // on the main thread only after both return, so it sees their results.
            consulta_fecha();
            consulta_mapa();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The isShowing check avoids dismissing a dialog that is already closed.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // Listado de elementos
            ArrayList<Item> items = new ArrayList<Item>();

            // Get windows manager
            WindowManager wm = getWindowManager();
            // Get display object
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            // Get size from display
            display.getSize(size);
            int screen_width = size.x;

            // The header is always added, so the list has one row when nothing was fetched and two
            // when text was.
            items.add(new SectionItem("Mapa"));
            // Only the first map is shown; with consulta_mapa adding at most one, that is the
            // fetched text.
            if (!listaTexto.isEmpty())
                items.add(new ListaMapa(0, listaTexto.get(0).get("texto")));

            // Asignar al TextView el titulo
            fecha.setText(fecha_titulo);

            // Adaptador para la lista
            listaMapaAdapter adapter = new listaMapaAdapter(mapa.this, items);

            // Asignarlo a la vista
            lista.setAdapter(adapter);

        }
    }
}
