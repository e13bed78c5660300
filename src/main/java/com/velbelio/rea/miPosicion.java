/*
 * Finds the province nearest the device and shows the current and previous level for each of 15
 * pollen types, read from the datos list held by the LoadData application object. onCreate checks
 * connectivity and location permission, registers for location updates and takes the last known
 * fix from the best enabled provider; only with a fix does it start asyncCoordenadas. That task
 * downloads 52 reference points to set id_provincia, fetches the date heading and copies that
 * province's 30 level strings into actual and anterior. Its onPostExecute turns them into colored
 * HTML rows and titles the action bar with the province name. Refreshing, or being granted the
 * permission, restarts the activity.
 */
package com.velbelio.rea;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class miPosicion extends AppCompatActivity implements LocationListener {
    /**
     * Used only for the no-connection dialog.
     */
    AlertDialogManager alert = new AlertDialogManager();
    ConnectionDetector cd;
    private ActionBar actionBar;
    private ListView lista;
    private AutoResizeTextView fecha;
    ImageButton actualizar;
    ArrayList<HashMap<String, String>> listaNombreSeccion;
    /**
     * One map with key "nivel" per current level (odd offsets in the province block); filled by
     * consulta, read by onPostExecute.
     */
    ArrayList<HashMap<String, String>> actual;
    /**
     * Previous levels (even offsets). Since even offsets come first, it is filled before actual at
     * each step.
     */
    ArrayList<HashMap<String, String>> anterior;
    ProgressDialog pDialog;
    /**
     * Zero-based index into provincias_titulo and into the 30-entry blocks of datos; -1 means no
     * province was found. It is 0 until obtener_coordenadas runs.
     */
    int id_provincia;
    /**
     * The order must match the pairs inside each province block of datos. Its length times two
     * (30) is the block size that consulta reads.
     */
    String[] particulas_titulo = {"Abedul", "Aliso", "Amarantáceas", "Artemisia", "Avellano", "Casuarina", "Ciprés", "Fresno", "Gramíneas", "Llantén", "Olivo", "Ortigas y Parietaria", "Pino", "Plátano de sombra", "Robles, Encinas y Alcornoques"};
    /**
     * 52 names, in the same order as reference keys "1".."52" after subtracting one in
     * obtener_coordenadas.
     */
    String[] provincias_titulo = {"A Coruña", "Álava", "Albacete", "Alicante", "Almería", "Asturias", "Ávila", "Badajoz", "Barcelona", "Burgos", "Cáceres", "Cádiz", "Cantabria", "Castellón", "Ciudad Real", "Córdoba", "Cuenca", "Girona", "Gran Canaria", "Granada", "Guadalajara", "Guipúzcoa", "Huelva", "Huesca", "Ibiza", "Jaén", "La Rioja", "León", "Lleida", "Lugo", "Madrid", "Málaga", "Mallorca", "Menorca", "Murcia", "Navarra", "Ourense", "Palencia", "Pontevedra", "Salamanca", "Segovia", "Sevilla", "Soria", "Tarragona", "Tenerife", "Teruel", "Toledo", "Valencia", "Valladolid", "Vizcaya", "Zamora", "Zaragoza"};
    LocationManager locationManager;
    String provider;
    double longitude;
    double latitude;
    /**
     * The fix used for the distance search. It is set only in onCreate, never by later updates.
     */
    Location location;
    private static String fecha_titulo;

    public static final String ITEM_TITLE = "title";
    public static final String ITEM_CAPTION = "caption";

    /**
     * Request code that onRequestPermissionsResult matches to recognise this request's answer.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.polen);

        actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Mi posición");
        }

        //Obtenemos una referencia al LocationManager, que onPause usa también sin conexión
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        cd = new ConnectionDetector(getApplicationContext());

        // Si no hay conexión a internet...
        if (!cd.isConnectingToInternet()) {
            // Error en la conexión
            alert.showAlertDialog(miPosicion.this, "Conexión", "La conexión a Internet parece estar desactivada", false);
            // Returning here also skips the permission check and the refresh listener, so the
            // screen stays empty.
            return;
        }

        listaNombreSeccion = new ArrayList<>();
        anterior = new ArrayList<>();
        actual = new ArrayList<>();

        actualizar = findViewById(R.id.actualizar);

        lista = findViewById(R.id.list_op);
        fecha = findViewById(R.id.fecha);

        // Both fine and coarse permissions must already be granted to go on. Otherwise only fine
        // is requested, and the answer restarts the activity.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            //comprobar si el GPS esta activo
            Boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // With GPS off, nothing is looked up, even if another provider is enabled.
            if (!gpsEnabled)
                buildAlertMessageNoGps();
            else {

                //Obtenemos la última posición conocida

                //Instanciamos un objeto Criteria para establecer el criterio de busqueda del proveedor de localizacion
                Criteria criteria = new Criteria();

                //definir nivel de precisión requerida, en este caso baja
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);

                //no requerir funcionalidad de direccion
                criteria.setBearingRequired(false);

                //no requerir proporcionar altitud
                criteria.setAltitudeRequired(false);

                //Obtenemos todos los proveedores de loc, que cumplen las condiciones
                String proveedor;

                // With true, only enabled providers that meet the criteria are returned.
                List<String> providers = locationManager.getProviders(criteria, true);
                Location l;
                if (providers != null) {
                    Location ultimaPos = null;
                    for (Iterator<String> proveedores = providers.iterator(); proveedores.hasNext(); ) {
                        proveedor = proveedores.next();
                        l = null;
                        try {
                            // Per provider, a missing fix (null) or a SecurityException just moves
                            // on to the next provider.
                            l = locationManager.getLastKnownLocation(proveedor);
                        } catch (SecurityException e) {
                        }

                        if (l != null) {
                            //Si ultimaPosicion aún no tiene valor, o l es más nueva
                            if (ultimaPos == null ||
                                    l.getTime() > ultimaPos.getTime()) {
                                ultimaPos = l;
                            }

                            //Registramos la escucha con locationManager
                            try {
                                // Asks for one fresh fix only from providers that already had a
                                // last known one. The null Looper means delivery on the calling
                                // thread, here the main thread.
                                locationManager.requestSingleUpdate(proveedor, this, null);
                            } catch (SecurityException e) {
                            }
                        }
                    }
                }

                // With true, only an enabled provider is returned. If there is none, provider
                // stays null: no updates are registered here or in onResume, and location stays
                // null.
                provider = locationManager.getBestProvider(criteria, true);

                try {
                    if (provider != null) {
                        // Register the listener with the Location Manager to receive location updates
                        locationManager.requestLocationUpdates(provider, 0, 0f, this);
                        // This is the only place the field location is set, so the province search
                        // always uses this last known fix.
                        location = locationManager.getLastKnownLocation(provider);
                    }
                } catch (SecurityException e) {

                }

                if (location != null) {
                    // Called by hand so latitude and longitude hold the starting fix before any
                    // update arrives.
                    onLocationChanged(location);
                    Log.i("Iniciales Latitud:", String.valueOf(location.getLatitude()));
                    Log.i("Iniciales Longitud:", String.valueOf(location.getLongitude()));
                    //consultar datos web
                    asyncCoordenadas as1 = new asyncCoordenadas();
                    // Started only with a fix, so obtener_coordenadas always has a location when
                    // run from here.
                    as1.execute();
                } else {
                    // Without a fix no task runs: the list stays empty and the title stays "Mi
                    // posición".
                    Toast.makeText(this, "Localización no disponible", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            checkLocationPermission();
        }

        actualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Restarting reruns onCreate from the beginning, so connectivity, permission,
                // provider and fix are all checked again before a new lookup.
                finish();
                startActivity(getIntent());
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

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
     * Same query as the date heading elsewhere. It stores the string under "2" of entry "1" with a
     * "Fecha: " prefix, and leaves fecha_titulo unchanged on an empty object or any error.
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
            httpClient.getConnectionManager().shutdown();
            JSONObject json = new JSONObject(dataWeb);

            if (json.length() > 0) {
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
     * Reads 30 consecutive entries starting at id_provincia * 30. For example, id_provincia 2
     * reads 60..89: 60 is the previous level of Abedul and 61 the current one. Even offsets go to
     * anterior and odd ones to actual. The application object must be a LoadData. Nothing is read
     * without a province (id_provincia -1), and reading stops where datos ends.
     */
    public void consulta(){
        int indice;
        int indice2;

        indice2 = id_provincia * 30;

        LoadData appState = ((LoadData) getApplicationContext());

        // The three conditions cap the read at 30 entries, skip it when there is no province, and
        // stop at the end of datos. For example, with id_provincia 51 the start is 1530; if datos
        // has 1545 entries, only offsets 0..14 are read, giving 8 previous levels and 7 current
        // ones.
        for (indice = 0; indice < particulas_titulo.length * 2 && id_provincia >= 0 && indice2 + indice < appState.datos.size(); indice++) {
            String nivel = appState.datos.get(indice2 + indice);
            HashMap<String, String> map = new HashMap<>();

            map.put("nivel", nivel);

            //si el numero es par anterior, impar actual
            if (indice % 2 == 0)
                anterior.add(map);
            else
                actual.add(map);
        }

    }



    /**
     * "Sí" opens the system location settings without finishing. Coming back runs onResume, not
     * onCreate, and provider is still null, so nothing is looked up until refresh is pressed. "No"
     * returns to MainActivity.
     */
    private void buildAlertMessageNoGps() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("El GPS está deshabilitado, ¿Quieres activarlo?")
                .setCancelable(false)
                .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                        Intent i = new Intent(miPosicion.this, MainActivity.class);
                        // If MainActivity is already in the task, the activities above it are
                        // removed instead of stacking a new copy.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        miPosicion.this.finish();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Picks the nearest of the 52 reference points. Keys "1".."52" each hold "1" as longitude and
     * "2" as latitude, both as strings. If the lookup does not finish, id_provincia is -1: no
     * province.
     */
    public void obtener_coordenadas() {

        // Returning here leaves id_provincia unchanged.
        if (location == null)
            return;

        // Reset before any network work, so a failure before the loop leaves -1, which consulta
        // treats as no province.
        id_provincia = -1;
        try {
            // Executar HTTP GET Request
            DefaultHttpClient httpClient = new DefaultHttpClient();

            HttpGet httpGet = new HttpGet(
                    "http://www.datos-polen.example/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=Ig6alWQhgYBh5Nf9XaQs8S8a&ds_mode=json");

            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            String dataWeb = StreamUtils.convertToString(httpEntity.getContent());
            httpClient.getConnectionManager().shutdown();
            JSONObject json = new JSONObject(dataWeb);

            // Starting from the largest double makes the first reference point the initial
            // nearest.
            double minima_distancia = Double.MAX_VALUE;

            if (json.length() > 0) {
                int indice;

                // Exactly 52 keys are read; a missing key throws JSONException and ends in -1
                // below.
                for (indice = 1; indice <= 52; indice++) {
                    JSONObject jEntry = json.getJSONObject(Integer.toString(indice));
                    double longitud = Double.parseDouble(jEntry.getString("1"));
                    double latitud = Double.parseDouble(jEntry.getString("2"));

                    Location ubicacion = new Location("localizacion2");
                    ubicacion.setLatitude(latitud);
                    ubicacion.setLongitude(longitud);

                    // distanceTo gives metres between the fix and the reference point.
                    double distancia = location.distanceTo(ubicacion);

                    // The comparison is strict, so on a tie the lower key wins. If keys 3 and 7
                    // are both 12000 m away, 3 is kept.
                    if (minima_distancia > distancia) {
                        id_provincia = indice;
                        minima_distancia = distancia;
                    }
                }
                // Pasar el identificador a índice de base 0
                id_provincia--;
            }

        } catch (ClientProtocolException e) {
            Log.e("ClientProtocolException", "Error!", e);
        } catch (IOException e) {
            Log.e("IOException", "Error!", e);
        } catch (JSONException | NumberFormatException e) {
            Log.e("JSONException", "Error!", e);
            // Needed because the loop may already have set a province before the error.
            id_provincia = -1;
        }
    }

    /**
     * Requests only the fine permission. The answer arrives later in onRequestPermissionsResult;
     * false means a request was just started.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Pedir el permiso de localización
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
            return false;
        } else
            return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Empty result arrays (a cancelled request) count as a denial. A grant restarts the
            // activity, and onCreate checks both permissions again.
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        finish();
                        startActivity(getIntent());
                    }
                } else {
                    // Si permiso de localización denegado se vuelve a la pantalla principal
                    Intent i = new Intent(this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    miPosicion.this.finish();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again only when onCreate chose a provider. Here either permission is enough.
        if (provider != null && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
            locationManager.requestLocationUpdates(provider, 0, 0f, this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Stops every update sent to this listener while paused, both the continuous and the
            // single ones.
            locationManager.removeUpdates(this);
        } catch (SecurityException e) {

        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Guardar las coordenadas de la nueva posición
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /**
     * The remaining LocationListener callbacks need no action here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    class asyncCoordenadas extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(miPosicion.this);
            pDialog.setMessage("Cargando...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... strings) {
            // obtener_coordenadas must finish before consulta, which reads id_provincia. The lists
            // are cleared between them so a rerun does not append to old levels.
            obtener_coordenadas();
            actual.clear();
            anterior.clear();
            consulta_fecha();
            consulta();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            int indice;
            String texto;
            String nivel;
            String color_nivel;

            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // Listado de elementos
            ArrayList<Item> items = new ArrayList<>();

            // One entry per particle type read; anterior never holds fewer entries than actual.
            for (indice = 0; indice < actual.size(); indice++) {
                // Añadir Seccion con el nombre del tipo
                items.add(new SectionItem(particulas_titulo[indice]));

                nivel = actual.get(indice).get("nivel");

                // Maps the level word to a color: ALTO red, MEDIO yellow, BAJO green, anything
                // else (including null) grey. equals is called on the constant, so a null level
                // does not throw.
                color_nivel = "ALTO".equals(nivel) ? "FF0000" : ("MEDIO".equals(nivel) ? "e7c258" : ("BAJO".equals(nivel) ? "288946" : "555555"));

                // Builds an HTML fragment of two styled spans: a label and the colored level.
                nivel = "<span style=\"text-align: left; font-family:'sans-serif'; color:#00000; font-size:14pt; \"> Nivel Actual: </span><span style=\"text-align: left; font-family:'sans-serif-condensed'; font-weight:bold; color:#" +
                        color_nivel + "; font-size:18pt; \">" + nivel + " </span>";
                texto = nivel;

                nivel = anterior.get(indice).get("nivel");

                color_nivel = "ALTO".equals(nivel) ? "FF0000" : ("MEDIO".equals(nivel) ? "e7c258" : ("BAJO".equals(nivel) ? "288946" : "555555"));

                nivel = "<span style=\"text-align: left; font-family:'sans-serif'; color:#00000; font-size:13pt; \"> <br>Nivel Anterior: </span><span style=\"text-align: left; font-family:'sans-serif-condensed'; font-weight:bold; color:#" +
                        color_nivel + "; font-size:18pt; \">" + nivel + " </span>";

                texto += nivel;

                // Each row joins the current and previous level fragments, with the particle index
                // as its id.
                items.add(new ListaPrevision(indice, texto));

            }

            // Asignar al TextView el titulo
            fecha.setText(fecha_titulo);

            // Adaptador para la lista
            listaAdapter adapter = new listaAdapter(miPosicion.this, items);

            // Asignarlo a la vista
            lista.setAdapter(adapter);

            ActionBar actionBar = getSupportActionBar();

            // The title changes only for a valid index; with -1 it stays "Mi posición".
            if (actionBar != null && id_provincia >= 0 && id_provincia < provincias_titulo.length) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(provincias_titulo[id_provincia]);
            }

        }
    }

}
