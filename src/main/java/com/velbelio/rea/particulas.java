/*
 * Shows, for one pollen type picked by the "numero" intent extra, the current and previous level
 * in each of 52 provinces. onCreate checks connectivity and starts asyncConsulta with 0, which
 * fills the lists from values already held by the LoadData application object. The refresh button
 * starts it with 1, which downloads that type's JSON table instead. Both paths first fetch the
 * date header, then write into the shared actual and anterior lists, which onPostExecute turns
 * into one section row and one coloured HTML row per province.
 */
package com.velbelio.rea;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.velbelio.rea.adapter.listaAdapter;
import com.velbelio.rea.listas.Item;
import com.velbelio.rea.listas.ListaPrevision;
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
 * Activity whose list rows pair provincias_titulo entries with levels loaded in the background;
 * the position of an entry in actual/anterior is the province index.
 */
public class particulas extends AppCompatActivity{

    /**
     * Static, so it outlives this activity instance: if consulta_fecha fails, the header keeps the
     * date from an earlier load, or shows nothing if no load has succeeded yet.
     */
    static private String fecha_titulo;

    /**
     * Indexed by the "numero" extra; its length (15) also sets the stride through LoadData.datos
     * in consulta and must match the number of URLs in consulta_particulas.
     */
    String[] particulas_titulo = {"Abedul", "Aliso", "Amarantáceas", "Artemisia", "Avellano", "Casuarina", "Ciprés", "Fresno", "Gramíneas",
            "Llantén", "Olivo", "Ortigas y Parietaria", "Pino", "Plátano de sombra", "Robles, Encinas y Alcornoques"};

    /**
     * 52 names in the order the data lists them: JSON keys "2" to "53" in consulta_particulas, and
     * successive blocks of LoadData.datos in consulta.
     */
    String[] provincias_titulo = {"A Coruña", "Álava", "Albacete", "Alicante", "Almería", "Asturias", "Ávila", "Badajoz", "Barcelona", "Burgos", "Cáceres",
            "Cádiz", "Cantabria", "Castellón", "Ciudad Real", "Córdoba", "Cuenca", "Girona", "Gran Canaria", "Granada", "Guadalajara", "Guipúzcoa", "Huelva", "Huesca",
            "Ibiza", "Jaén", "La Rioja", "León", "Lleida", "Lugo", "Madrid", "Málaga", "Mallorca", "Menorca", "Murcia", "Navarra", "Ourense", "Palencia", "Pontevedra",
            "Salamanca", "Segovia", "Sevilla", "Soria", "Tarragona", "Tenerife", "Teruel", "Toledo", "Valencia", "Valladolid", "Vizcaya", "Zamora", "Zaragoza"};

    ProgressDialog pDialog;
    private ActionBar actionBar;
    AlertDialogManager alert = new AlertDialogManager();
    ConnectionDetector cd;

    private ListView lista;
    private AutoResizeTextView fecha;

    /**
     * One map per province, each holding only the key "nivel"; both lists are cleared and refilled
     * by every asyncConsulta run.
     */
    ArrayList<HashMap<String, String>> actual;
    ArrayList<HashMap<String, String>> anterior;
    ArrayList<HashMap<String, String>> listaNombreSeccion;
    ImageButton actualizar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.polen);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The range check only protects the title; a value outside 0..14 still reaches
            // consulta_particulas as an array index.
            int titulo_part = getIntent().getIntExtra("numero", 0);
            if ((titulo_part >= 0) && (titulo_part < particulas_titulo.length)) {
                actionBar.setTitle(particulas_titulo[titulo_part]);
            } else
                actionBar.setTitle("Partículas");
        }

        // Without a connection nothing is loaded, and the lists and views stay unassigned, so no
        // task may run on that path.
        cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();

        // Verificamos el estado de la conexión
        if (!isInternetPresent) {
            // Internet no disponible
            alert.showAlertDialog(this, "Conexión",
                    "La conexión a Internet parece estar desactivada", false);
        } else {
            listaNombreSeccion = new ArrayList<HashMap<String, String>>();
            anterior = new ArrayList<HashMap<String, String>>();
            actual = new ArrayList<HashMap<String, String>>();
            actualizar = findViewById(R.id.actualizar);
            lista = findViewById(R.id.list_op);
            fecha = findViewById(R.id.fecha);
            // Views and lists must be assigned before the task starts, because onPostExecute
            // writes into them.
            new asyncConsulta().execute(0);

            actualizar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each press starts a new task with its own progress dialog; pDialog then
                    // refers only to the latest one.
                    new asyncConsulta().execute(1);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Starts MainActivity rather than finishing, so the current screen stays on the back
        // stack.
        if (itemId == android.R.id.home) {// Botón atrás
            startActivity(new Intent(this, MainActivity.class));
            return true;
        } else if (itemId == R.id.menuContacto) {
            startActivity(new Intent(this, miPosicion.class));
            return true;
        } else if (itemId == R.id.menuProvincias) {
            startActivity(new Intent(this, tablaProvincias.class));
            return true;
        } else if (itemId == R.id.menuParticulas) {
            startActivity(new Intent(this, tablaParticulas.class));
            return true;
        } else if (itemId == R.id.menuPrevision) {
            startActivity(new Intent(this, prevision.class));
            return true;
        }else if (itemId == R.id.menuMapa) {
            startActivity(new Intent(this, mapa.class));
            return true;
        }else if (itemId == R.id.menuInfo) {
            startActivity(new Intent(this, contacto.class));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    class asyncConsulta extends AsyncTask<Integer, Void, Void> { // 1 = consultar la API, otro valor = usar los datos ya cargados

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user stays blocked until onPostExecute dismisses the dialog.
            pDialog = new ProgressDialog(particulas.this);
            pDialog.setMessage("Cargando...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            // 1 selects the network download; any other value reads the in-memory data.
            int variable_actualizar = params[0];

            // Limpia la lista de grados y llena con los datos de la api
            actual.clear();
            anterior.clear();
            // Runs first on both paths, so the date header is refreshed even when the levels come
            // from memory.
            consulta_fecha();

            if (variable_actualizar == 1)
                consulta_particulas();
            else
                consulta();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Cerrar el diálogo de carga
            if (pDialog != null) {
                // Checking isShowing avoids dismissing a dialog that is already closed.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }

            ArrayList<Item> item = new ArrayList<Item>();

            // actual and anterior hold one entry per province read, in provincias_titulo order; a
            // failed or short fetch lists only the provinces it read.
            for (int i = 0; i < actual.size(); i++) {
                // Cargar la provincia
                item.add(new SectionItem(provincias_titulo[i]));

                // A missing level becomes null; String.valueOf then prints it as "null", and it
                // falls through to the grey default colour.
                String nivel_actual = actual.get(i).get("nivel");
                // Grey is kept for any value other than ALTO (red), MEDIO (yellow) or BAJO
                // (green).
                String color = "555555";
                String colorAnterior = "288946";
                String origenActual = "";

                // equals is called on the literal, so a null level gives false instead of
                // throwing.
                if ("ALTO".equals(nivel_actual))
                    color = "FF0000";
                else if ("MEDIO".equals(nivel_actual))
                    color = "e7c258";
                else if ("BAJO".equals(nivel_actual))
                    color = "288946";

                // Poner titulo en color negro en estilo Roboto con otro estilo para el nivel de polen
                origenActual = "<span style=\"text-align: left; font-family:'sans-serif'; color:#00000; font-size:14pt; \"> Nivel Actual: " + "</span>" +
                        "<span style=\"text-align: left; font-family:'sans-serif-condensed'; font-weight:bold; color:#" + color + "; font-size:18pt; \">" + TextUtils.htmlEncode(String.valueOf(nivel_actual)) + " </span>";

                // Nivel anterior
                nivel_actual = anterior.get(i).get("nivel");
                // colorAnterior starts green, so only an unknown value needs resetting to grey;
                // the result matches the scheme used for the current level.
                if ("ALTO".equals(nivel_actual))
                    colorAnterior = "FF0000";
                else if ("MEDIO".equals(nivel_actual))
                    colorAnterior = "e7c258";
                else if (!"BAJO".equals(nivel_actual))
                    colorAnterior = "555555";
                // Poner titulo en color negro en estilo Roboto con otro estilo para el nivel de polen
                origenActual = origenActual +
                        "<span style=\"text-align: left; font-family:'sans-serif'; color:#00000; font-size:13pt; \"> <br>" + "Nivel Anterior: " + "</span>" +
                        "<span style=\"text-align: left; font-family:'sans-serif-condensed'; font-weight:bold; color:#" + colorAnterior + "; font-size:18pt; \">" + TextUtils.htmlEncode(String.valueOf(nivel_actual)) + " </span>";
                // Cargar el nivel actual y el anterior en la siguiente fila
                item.add(new ListaPrevision(i, origenActual));
            }
            // Set on the main thread after the background step, because fecha_titulo is only
            // written inside doInBackground.
            fecha.setText(fecha_titulo);
            listaAdapter adapter = new listaAdapter(particulas.this, item);
            lista.setAdapter(adapter);
        }
    }

    /**
     * Reads the object under key "1" of the date table and keeps its field "2" as the header; an
     * empty object leaves fecha_titulo unchanged.
     */
    public void consulta_fecha() {
        String[] url = {"http://www.redespanoladeaerobiologia.com/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=NMKL0yvQ9GNsI8XEbSbL3EYa&ds_mode=json"};
        int i = 0; // Determinar el indice para el array de strings que contiene el url

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url[i]);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            String json = StreamUtils.convertToString(httpEntity.getContent());
            httpClient.getConnectionManager().shutdown();
            JSONObject jsonobject = new JSONObject(json);

            if (jsonobject.length() > 0) {
                // getJSONObject throws if key "1" is absent; the catch below only logs it, so the
                // old header stays.
                JSONObject jsonfecha = jsonobject.getJSONObject("1"); // Las particulas tienen la fecha en el 1
                fecha_titulo = "Fecha: " + jsonfecha.getString("2");
            }
        } catch (ClientProtocolException cpe) {
            Log.e("ClientProtocolException", "Error!", cpe);
        } catch (IOException ioe) {
            Log.e("IOException", "Error!", ioe);
        } catch (JSONException jsone) {
            Log.e("JSONException", "Error!", jsone);
        }
    }

    /**
     * Downloads one pollen type's table and appends, for each province key from "2" to "53", field
     * "1" to anterior and field "2" to actual. For example, numero 3 selects the fourth URL.
     */
    public void consulta_particulas() {
        String[] url_provincial = {"http://www.redespanoladeaerobiologia.com/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=p11QwSHQiQhCTYqzBArrizis&ds_mode=json",
                "http://www.redespanoladeaerobiologia.com/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=bJJHUiTpCCS7WCh8cI4vbdLD&ds_mode=json",
                "http://www.redespanoladeaerobiologia.com/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=kt2ARD556mj6YwtYU68gFJ7I&ds_mode=json",
                "http://www.redespanoladeaerobiologia.com/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=sA4XdrUCrn0gh8TjC3S4FDlU&ds_mode=json",
                "http://www.redespanoladeaerobiologia.com/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=LzrvpZftO8Cz2XwDo8lSqY6U&ds_mode=json",
                "http://www.redespanoladeaerobiologia.com/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=WbIA9aTL3ScjmLcV0xmJrDQX&ds_mode=json",
                "http://www.redespanoladeaerobiologia.com/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=KORW77StlMlU2GICwbYpq4zh&ds_mode=json",
                "http://www.redespanoladeaerobiologia.com/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=S6Rnp1Bbt7HM1rqE9Ex0SRsl&ds_mode=json",
                "http://www.redespanoladeaerobiologia.com/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=RAFJG7Q2nnQ4exo49dQmYp4B&ds_mode=json",
                "http://www.redespanoladeaerobiologia.com/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=nEjvN7p4q0ydHgnN5wjZt7DR&ds_mode=json",
                "http://www.redespanoladeaerobiologia.com/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=nJauA5MKSoSws7pYTcMnojJo&ds_mode=json",
                "http://www.redespanoladeaerobiologia.com/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=biMoaUagT82Ly1iLwATgbZTj&ds_mode=json",
                "http://www.redespanoladeaerobiologia.com//index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=jJlMIuCxCm0Gvi7fHC8Pn6gX&ds_mode=json",
                "http://www.redespanoladeaerobiologia.com/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=bxnqm44h9OkZnzQVaC1Rcj7j&ds_mode=json",
                "http://www.redespanoladeaerobiologia.com/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=SC2AsOhZerDG4RyBHF9zxIwe&ds_mode=json"};

        // Must be 0..14: outside that range the array access below throws
        // ArrayIndexOutOfBoundsException, which none of the catch clauses handle.
        int tipo_particula = getIntent().getIntExtra("numero", 0);

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // The connection manager is shut down only after a successful read; an exception
            // thrown earlier skips that line.
            HttpGet httpGet = new HttpGet(url_provincial[tipo_particula]);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            String json = StreamUtils.convertToString(httpEntity.getContent());
            httpClient.getConnectionManager().shutdown();
            JSONObject jsonobject = new JSONObject(json);

            // An empty object leaves both lists empty, so onPostExecute shows only the date.
            if (jsonobject.length() > 0) {
                try {
                    // Recorrer las 52 provincias
                    for (int i = 2; i <= 53; i++) {
                        // A missing province key throws here and ends the loop; provinces read
                        // before it stay in both lists, always in matching pairs.
                        JSONObject jsonprovincia = jsonobject.getJSONObject(Integer.toString(i)); // Empezar las lecturas desde 2 porque el 1 contiene las fechas

                        String anterior_json = jsonprovincia.getString("1");
                        String actual_json = jsonprovincia.getString("2");
                        HashMap<String, String> anterior_map = new HashMap<String, String>();
                        anterior_map.put("nivel", anterior_json);

                        anterior.add(anterior_map);
                        HashMap<String, String> actual_map = new HashMap<String, String>();
                        actual_map.put("nivel", actual_json);

                        actual.add(actual_map);

                    }
                } catch (JSONException e) {
                    // Only this inner failure is printed this way; the outer catches go through
                    // Log.e.
                    e.printStackTrace();
                }
            }
        } catch (ClientProtocolException cpe) {
            Log.e("ClientProtocolException", "Error!", cpe);

        } catch (IOException ioe) {
            Log.e("IOException", "Error!", ioe);
        } catch (JSONException jsone) {
            Log.e("JSONException", "Error!", jsone);
        }
    }

    /**
     * Reads levels that the application object already holds, in one flat list where each province
     * has a block of 15 pollen types × 2 values.
     */
    public void consulta() {
        // Offset of this pollen type inside the first province's block, for example numero 3 gives
        // 6.
        int i = getIntent().getIntExtra("numero", 0) * 2;
        // The cast requires the manifest's application class to be LoadData; otherwise it throws
        // ClassCastException.
        LoadData UsuarioGlobalDatos = (LoadData) getApplicationContext();

        // Llenar las listas con los datos ya cargados en la aplicación, hasta donde lleguen
        for (int j = 0; j < provincias_titulo.length && i + 1 < UsuarioGlobalDatos.datos.size(); j++) {
            // Reads two neighbouring entries: the one at i goes into anterior and the one at i+1
            // into actual, as the puts below show.
            String actual_json = UsuarioGlobalDatos.datos.get(i);
            String anterior_json = UsuarioGlobalDatos.datos.get(i + 1);

            HashMap<String, String> anterior_map = new HashMap<String, String>();
            anterior_map.put("nivel", actual_json);

            HashMap<String, String> actual_map = new HashMap<String, String>();
            actual_map.put("nivel", anterior_json);

            anterior.add(anterior_map);
            actual.add(actual_map);

            // Jumps 30 entries to the same pollen type in the next province: with numero 3, the
            // reads are at 6/7, then 36/37, then 66/67. The loop stops after 52 provinces or when
            // i+1 runs past the end of datos.
            i = i + particulas_titulo.length * 2;
        }
    }
}
