/*
 * Shows the aerobiology forecast: on create and on each tap of the refresh button, an AsyncTask
 * downloads one JSON data source twice on a worker thread, once for the date line and once for the
 * forecast cells. It then rebuilds the ListView on the UI thread. The two fetch methods fill the
 * static date string and four lists of single-entry maps, which onPostExecute reads by fixed
 * position: section 0 shows the text, section 1 shows titles 0-2 with data 0-2, and section 2
 * shows titles 0-2 with data 3-5. The options menu starts the app's other screens.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.velbelio.rea.adapter.listaPrevisionAdapter;
import com.velbelio.rea.listas.Item;
import com.velbelio.rea.listas.ListaPrevision;
import com.velbelio.rea.listas.SectionItem;
import com.velbelio.rea.utilidades.AlertDialogManager;
import com.velbelio.rea.utilidades.AutoResizeTextView;
import com.velbelio.rea.utilidades.ConnectionDetector;
import com.velbelio.rea.utilidades.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class prevision extends AppCompatActivity {
	AlertDialogManager alert = new AlertDialogManager();
	
	ConnectionDetector cd;

	ProgressDialog pDialog;

	/**
	 * Static, so the last fetched date outlives this activity instance; a failed or empty date
	 * fetch leaves the previous value, which is null before any success.
	 */
	private static String fecha_prevision;
	/**
	 * Six "dato" entries in row order: row 4 columns 2-4, then row 5 columns 2-4.
	 */
	ArrayList<HashMap<String, String>> listaDatos;
	/**
	 * Three "titulo_seccion" entries; its size alone decides how many sections onPostExecute
	 * draws.
	 */
	ArrayList<HashMap<String, String>> listaNombreSeccion;
	/**
	 * Three "titulo" entries from row 3 columns 2-4, used as labels by both data sections.
	 */
	ArrayList<HashMap<String, String>> listaNombreTitulos;
	/**
	 * One "texto" entry (row 2, column 2), shown under the first section.
	 */
	ArrayList<HashMap<String, String>> listaTexto;
	ImageButton actualizar;
	
	private AutoResizeTextView fecha;
	private ListView lista;

	//Casting de ActionBar
    private ActionBar actionBar;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.polen);

		//Casting de ActionBar
        actionBar = this.getSupportActionBar();

        if (actionBar != null) {
            //Añade botón de retorno
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Previsión");
        }

		//Comprueba la conexión a Internet
		cd = new ConnectionDetector(getApplicationContext());
		// Without a connection the alert is shown and onCreate returns before the lists, views and
		// button listener are set, so this instance never fetches; the menu still works.
		boolean isInternetPresent = cd.isConnectingToInternet();
		if (!isInternetPresent) {
			alert.showAlertDialog(prevision.this, "Conexión",
					"La conexión a Internet parece estar desactivada",
					false);
			return;
		}

		//Loading de registros del JSON
		listaNombreSeccion = new ArrayList<>();
		listaNombreTitulos = new ArrayList<>();
		listaDatos = new ArrayList<>();
		listaTexto = new ArrayList<>();

		actualizar = findViewById(R.id.actualizar);
		lista = findViewById(R.id.list_op);
		fecha = findViewById(R.id.fecha);

		// The first load runs at once; each tap below starts a new task because an AsyncTask
		// instance can execute only once.
		new asyncConsulta().execute();

		actualizar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new asyncConsulta().execute();
			}
		});

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);

		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()){

			// The Up arrow starts MainActivity as a new activity rather than finishing this one.
			case android.R.id.home:
				Intent myIntent = new Intent (this, MainActivity.class);
				startActivity(myIntent);

				return true;
            case R.id.menuContacto:
                Intent myIntent2 = new Intent(this, miPosicion.class);
                startActivity(myIntent2);
                
                return true;
            case R.id.menuProvincias:
                Intent provincias = new Intent(this, tablaProvincias.class);
                startActivity(provincias);
                
                return true;
            case R.id.menuParticulas:
                Intent particulas = new Intent(this, tablaParticulas.class);
                startActivity(particulas);
                
                return true;
            // Starts a new instance of this same screen, which fetches again.
            case R.id.menuPrevision:
                Intent prevision = new Intent(this, prevision.class);
                startActivity(prevision);
                
                return true;
            case R.id.menuMapa:
                Intent mapa = new Intent(this, mapa.class);
                startActivity(mapa);
                
                return true;
            case R.id.menuInfo:
                Intent contacto = new Intent(this, contacto.class);
                startActivity(contacto);
                
                return true;

			default:
				return super.onOptionsItemSelected(item);
		}

	}
	
	/**
	 * Builds the date line from row "1", column "2" of the response; for example, a cell "X" gives
	 * "Previsión hasta el X". A network or JSON failure is only logged and leaves fecha_prevision
	 * unchanged.
	 */
	public void consulta_fecha(){
		InputStream is = null;
		try {

			HttpClient httpClient = new DefaultHttpClient();
			// Same data source as consulta_prevision, so each load downloads it twice.
			HttpGet httpGet = new HttpGet("http://www.redespanoladeaerobiologia.com/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=jX5Huqi6LIohWv1Cza6No0cD&ds_mode=json");

			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			
			String json = StreamUtils.convertToString(is);
			// The body is already read into a string, so shutting the connection manager here
			// releases the connections of this per-call client.
			httpClient.getConnectionManager().shutdown();

			// Parseando los datos del json
			JSONObject jObj = new JSONObject(json);
			// An empty object leaves the previous date in place.
			if (jObj.length() > 0) {
				fecha_prevision = "Previsión hasta el "+jObj.getJSONObject("1").getString("2");
			}
		} catch (ClientProtocolException e) {
			Log.e("ClientProtocolException", "Error!", e);
		} catch (IOException e) {
			Log.e("IOException", "Error!", e);
		} catch (JSONException e) {
			Log.e("JSONException", "Error!", e);
		}
	}
	
	public void consulta_prevision(){
		// Cleared first, so a failed fetch leaves every list empty and onPostExecute draws
		// nothing.
		listaNombreSeccion.clear();
		listaNombreTitulos.clear();
		listaTexto.clear();
		listaDatos.clear();
		
			InputStream is = null;
			try {

				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet("http://www.redespanoladeaerobiologia.com/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=jX5Huqi6LIohWv1Cza6No0cD&ds_mode=json");

				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
				
				String json = StreamUtils.convertToString(is);
				httpClient.getConnectionManager().shutdown();

				// Parseando los datos del json
				JSONObject jObj = new JSONObject(json);
				// All four rows, the section names and the text are read before anything is added,
				// so a missing one adds nothing. A missing title or data column empties the section
				// list again in the catch below, so the screen keeps its list.
				if (jObj.length() > 0) {
					JSONObject iter2 = jObj.getJSONObject("2");
					JSONObject iter3 = jObj.getJSONObject("3");
					JSONObject iter4 = jObj.getJSONObject("4");
					JSONObject iter5 = jObj.getJSONObject("5");

					String texto = iter2.getString("2");
					
					String nombre_seccion_1 = iter2.getString("1");
					String nombre_seccion_2 = iter4.getString("1");
					String nombre_seccion_3 = iter5.getString("1");
					
					HashMap<String, String> map = new HashMap<>();
					HashMap<String, String> map2 = new HashMap<>();
					HashMap<String, String> map3 = new HashMap<>();
					HashMap<String, String> mapTexto = new HashMap<>();
					
					map.put("titulo_seccion", nombre_seccion_1);
					map2.put("titulo_seccion", nombre_seccion_2);
					map3.put("titulo_seccion", nombre_seccion_3);
					mapTexto.put("texto", texto);
					
					listaNombreSeccion.add(map);
					listaNombreSeccion.add(map2);
					listaNombreSeccion.add(map3);
					listaTexto.add(mapTexto);
					
	        		// Titles come only from row 3, while listaDatos gets row 4 and then row 5, so
	        		// data indices 0-2 and 3-5 pair with the same three titles.
	        		String titulo1 = iter3.getString("2");
					HashMap<String, String> map6 = new HashMap<>();
					map6.put("titulo", titulo1);
					listaNombreTitulos.add(map6);

					String titulo2 = iter3.getString("3");
					HashMap<String, String> map7 = new HashMap<>();
					map7.put("titulo", titulo2);
					listaNombreTitulos.add(map7);

					String titulo3 = iter3.getString("4");
					HashMap<String, String> map8 = new HashMap<>();
					map8.put("titulo", titulo3);
					listaNombreTitulos.add(map8);
					
					String dato1 = iter4.getString("2");
					HashMap<String, String> map9 = new HashMap<>();
					map9.put("dato", dato1);
					listaDatos.add(map9);
					
					String dato2 = iter4.getString("3");
					HashMap<String, String> map10 = new HashMap<>();
					map10.put("dato", dato2);
					listaDatos.add(map10);
					
					String dato3 = iter4.getString("4");
					HashMap<String, String> map11 = new HashMap<>();
					map11.put("dato", dato3);
					listaDatos.add(map11);
					
					String dato4 = iter5.getString("2");
					HashMap<String, String> map12 = new HashMap<>();
					map12.put("dato", dato4);
					listaDatos.add(map12);
					
					String dato5 = iter5.getString("3");
					HashMap<String, String> map13 = new HashMap<>();
					map13.put("dato", dato5);
					listaDatos.add(map13);
					
					String dato6 = iter5.getString("4");
					HashMap<String, String> map14 = new HashMap<>();
					map14.put("dato", dato6);
					listaDatos.add(map14);
				}
			} catch (ClientProtocolException e) {
				Log.e("ClientProtocolException", "Error!", e);
			} catch (IOException e) {
				Log.e("IOException", "Error!", e);
			} catch (JSONException e) {
				Log.e("JSONException", "Error!", e);
				// Clearing the section list is enough: onPostExecute loops only over it, so the
				// partly filled title and data lists are never indexed.
				listaNombreSeccion.clear();
			}
			
	}	
	
	
    /**
     * Runs the date fetch and then the forecast fetch on a worker thread, between a progress
     * dialog shown in onPreExecute and dismissed in onPostExecute; both of those run on the UI
     * thread.
     */
    class asyncConsulta extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(prevision.this);
            pDialog.setMessage("Cargando...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();

            // listaDatos is cleared here on the UI thread and again inside consulta_prevision on
            // the worker thread.
            listaDatos.clear();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            consulta_fecha();
            consulta_prevision();
            return null;
        }

         @Override
         protected void onPostExecute(Void result) {
             if (pDialog != null) {
                 if (pDialog.isShowing()) {
                     pDialog.dismiss();
                 }
             }
             //List view
             ArrayList<Item> items = new ArrayList<>();

             Display display = getWindowManager().getDefaultDisplay();
             Point size = new Point();
             display.getSize(size);
             int width = size.x;

             // With three section names this yields: header and text; header and three "titulo:
             // dato" rows for j 0-2; header and three rows where j 3-5 takes data 3-5 and titles
             // j-3, that is 0-2.
             for (int i = 0; i < listaNombreSeccion.size(); i = i + 1) {
                 items.add(new SectionItem(listaNombreSeccion.get(i).get("titulo_seccion")));

                 if(i == 0){
                	 // listaTexto has only index 0, which is why the text goes with i == 0 alone.
                	 items.add(new ListaPrevision(0,listaTexto.get(i).get("texto")));
                 }
                 else if (i == 1) {
                         for (int j = 0; j < 3; j = j + 1) {
                             // Index j serves both lists here, so title 0 pairs with data 0, and
                             // so on up to 2; the row ids 0-2 continue as 3-5 in the last section.
                             items.add(new ListaPrevision(j,listaNombreTitulos.get(j).get("titulo") + ": " + listaDatos.get(j).get("dato")));
                        }
                 } else {
                     for (int j = 3; j < 6; j++) {
                         items.add(new ListaPrevision(j,listaNombreTitulos.get(j - 3).get("titulo") + ": " + listaDatos.get(j).get("dato")));
                     }
                 }
                 // Set inside the loop, so with no sections neither the date nor the adapter
                 // changes and the previous screen stays; otherwise the last pass sets both.
                 fecha.setText(fecha_prevision);

    			// Each pass replaces the adapter, and the last one holds every item built.
    			listaPrevisionAdapter list_adapter = new listaPrevisionAdapter(prevision.this, items);
    	        lista.setAdapter(list_adapter);
             }

         }
    }	
		
}
