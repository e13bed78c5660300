/*
 * Shows, for one province chosen by the "numero" extra, the current and previous level of each of
 * 15 pollen types. The first load reads the province's 30 values from the LoadData application
 * state, while the refresh button downloads the province's row from a JSON data source instead.
 * Either path fills the shared anterior and actual lists on an AsyncTask worker thread, together
 * with a separately fetched date line. onPostExecute then turns each pair into a section header
 * and an HTML-styled entry. The options menu starts the app's other screens.
 */
package com.velbelio.rea;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class provincias extends AppCompatActivity {
	AlertDialogManager alert = new AlertDialogManager();
	ConnectionDetector cd;
	ProgressDialog pDialog;

	private ListView lista;
	/**
	 * Static, so the last fetched date survives across instances; a failed fetch leaves the
	 * previous value, which is null before any success.
	 */
	private static String fecha_titulo;
	ImageButton actualizar;
	private AutoResizeTextView fecha;
	ArrayList<HashMap<String, String>> listaNombreSeccion;
	/**
	 * Previous levels, one "nivel" map per particle, in particulas_titulo order.
	 */
	ArrayList<HashMap<String, String>> anterior;
	/**
	 * Current levels in the same order, so index i of both lists belongs to particulas_titulo[i].
	 */
	ArrayList<HashMap<String, String>> actual;
   
	
	public static final String ITEM_TITLE = "title";
    public static final String ITEM_CAPTION = "caption";

    //nombres especies
    String[] particulas_titulo = { "Abedul",
                                "Aliso",
                                "Amarantáceas",  
                                "Artemisia",  
                                "Avellano",
                                "Casuarina",  
                                "Ciprés",  
                                "Fresno",  
                                "Gramíneas",
                                "Llantén",  
                                "Olivo",  
                                "Ortigas y Parietaria",  
                                "Pino",  
                                "Plátano de sombra",  
                                "Robles, Encinas y Alcornoques" };
    //titulos provincias
    String[] provincias_titulo = { "A Coruña",
                    		"Álava",  
                    		"Albacete",  
                    		"Alicante",  
                    		"Almería",  
                    		"Asturias",  
                    		"Ávila",   
                    		"Badajoz",  
                    		"Barcelona",  
                    		"Burgos",  
                    		"Cáceres",  
                    		"Cádiz",  
                    		"Cantabria",   
                    		"Castellón",  
                    		"Ciudad Real",  
                    		"Córdoba",  
                    		"Cuenca",  
                    		"Girona",  
                    		"Gran Canaria",
                    		"Granada",  
                    		"Guadalajara",  
                    		"Guipúzcoa",  
                    		"Huelva",  
                    		"Huesca",  
                    		"Ibiza",
                    		"Jaén",  
                    		"La Rioja",  
                    		"León",  
                    		"Lleida",  
                    		"Lugo",    
                    		"Madrid",   
                    		"Málaga",  
                    		"Mallorca",
                    		"Menorca",    
                    		"Murcia",  
                    		"Navarra",  
                    		"Ourense",  
                    		"Palencia",  
                    		"Pontevedra",  
                    		"Salamanca",    
                    		"Segovia",  
                    		"Sevilla",  
                    		"Soria",  
                    		"Tarragona",  
                    		"Tenerife",   
                    		"Teruel",  
                    		"Toledo",  
                    		"Valencia",
                    		"Valladolid",  
                    		"Vizcaya",  
                    		"Zamora",  
                    		"Zaragoza"
                    		 };
	
	//Casting de ActionBar
    private ActionBar actionBar;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.polen);

	    //Casting de ActionBar
        ActionBar commonActionBar = this.getSupportActionBar();

        if (commonActionBar != null) {
            //Añade botón de retorno
            commonActionBar.setDisplayHomeAsUpEnabled(true);

            // The title is provincias_titulo at the "numero" extra, or at 0 (A Coruña) when the
            // extra is missing; the index must be within 0-51. The same index picks the data in
            // consulta and consulta_provincias.
            Intent myIntent = getIntent();
            //Obtiene información acerca de la provincia clicada
            int num = myIntent.getIntExtra("numero", 0);
            commonActionBar.setTitle(provincias_titulo[num]);
        }

        //Comprueba la conexión a Internet
		cd = new ConnectionDetector(getApplicationContext());
		boolean isInternetPresent = cd.isConnectingToInternet();
		// Without a connection onCreate returns before the lists, views and button listener are
		// set, so neither load path ever runs on this instance.
		if (!isInternetPresent) {
			alert.showAlertDialog(provincias.this, "Conexión",
					"La conexión a Internet parece estar desactivada",
					false);
			return;
		}

		//Loading de registros de la web
		listaNombreSeccion = new ArrayList<>();		
		anterior = new ArrayList<>();		
		actual = new ArrayList<>();
		
		actualizar = findViewById (R.id.actualizar);
		lista = findViewById(R.id.list_op);
		fecha = findViewById(R.id.fecha);
		
		// Argument 0 selects the stored LoadData values, and each tap passes 1 to fetch the row
		// from the network. A new task is created each time because an AsyncTask instance executes
		// only once.
		new asyncConsulta().execute(0);

		actualizar.setOnClickListener(view -> new asyncConsulta().execute(1));
		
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
	
	class asyncConsulta extends AsyncTask<Integer, Void, Void>{

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(provincias.this);
            pDialog.setMessage("Cargando...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Integer... arg0) {
            // Only arg0[0] is read: 1 means a network refresh, and any other value means the
            // stored data.
            int actualizar = arg0[0];
            
            // Both lists are cleared on the worker thread before either fill, so each run starts
            // empty instead of appending to the last one.
            actual.clear();
        	anterior.clear();	
            
            // The date fetch runs on both paths, so even the first load from stored data makes one
            // network request.
            consulta_fecha();
            if (actualizar == 1){
            	consulta_provincias();
            }	
            else{
            	consulta();
            }
            return null;
        }

         @Override
         protected void onPostExecute(Void result) {
        	 if (pDialog != null){
        		 if (pDialog.isShowing()) {
        			 pDialog.dismiss();
        		 }        			 
             }

				//ListView
				ArrayList<Item> items = new ArrayList<>();
             
             // One entry per particle read; a failed or short fetch lists only the particles it
             // read, and anterior never holds fewer entries than actual.
             for(int i = 0; i < actual.size(); i = i + 1) {
            	 String sub_texto;
            	 String sub_texto2;
            	 String texto1;
            	 String texto;

            		// i stays below 15 because at most 15 current values are ever read.
            		items.add(new SectionItem(particulas_titulo[i])); 

            		texto1 = actual.get(i).get("nivel");
            		// Chooses the span color by exact, case-sensitive match: "ALTO" gives FF0000,
            		// "MEDIO" e7c258, "BAJO" 288946, and any other text 555555.
            		sub_texto= (texto1.equals("ALTO")) ? "FF0000" : ((texto1.equals("MEDIO")) ? "e7c258" : ((texto1.equals("BAJO")) ? "288946" : "555555"));
					// htmlEncode escapes the fetched level, so a < or & in it cannot change the
					// surrounding span markup.
					texto = "<span style=\"font-size:14pt;\"> Nivel Actual: </span>" + "<span style=\"font-weight:bold; color:#" + sub_texto + "; font-size:18pt;\">" + TextUtils.htmlEncode(texto1) + "</span>";

            		// The previous level uses the same color rule and follows a line break, so one
            		// entry carries both levels.
            		texto1 = anterior.get(i).get("nivel");
            		sub_texto2= (texto1.equals("ALTO")) ? "FF0000" : ((texto1.equals("MEDIO")) ? "e7c258" : ((texto1.equals("BAJO")) ? "288946" : "555555"));
					texto = texto + "<span style=\"font-size:13pt;\"> <br>Nivel Anterior: </span>" + "<span style=\"font-weight:bold; color:#" + sub_texto2 + "; font-size:18pt;\">" + TextUtils.htmlEncode(texto1) + "</span>";

					 items.add(new ListaPrevision(i,texto));
             }

             // Set after the loop, so the date line updates even when no levels were read.
             fecha.setText(fecha_titulo);

			 // A new adapter replaces the old list on every run, so a run that read nothing shows
			 // an empty list.
			 listaAdapter list_adapter = new listaAdapter(provincias.this, items);
 	         lista.setAdapter(list_adapter);

         }

    }

	/**
	 * Builds "Fecha: " plus row "1", column "2" of its own data source. Any exception, network or
	 * JSON, is logged and leaves fecha_titulo unchanged, as does an empty object.
	 */
	public void consulta_fecha(){
		InputStream is ;
	 	try {
            HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet("http://www.redespanoladeaerobiologia.com/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=NMKL0yvQ9GNsI8XEbSbL3EYa&ds_mode=json");
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();
            
            String json = StreamUtils.convertToString(is);
            // The body is already read into a string, so this releases the connections of the
            // per-call client.
            httpClient.getConnectionManager().shutdown();

            //Parse de las datos del json
            JSONObject jObj = new JSONObject(json);
            if (jObj.length() > 0) {
            	fecha_titulo = "Fecha: "+jObj.getJSONObject("1").getString("2");
            }
	 	}catch (Exception e) {
            Log.e("FechaError", "Error!", e);
    	}
	}
	
	
	public void consulta_provincias(){
	 	try {
                InputStream is ;
	 			HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet("http://www.redespanoladeaerobiologia.com/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=a9cy4eikD5Iib694Moy5YtUn&ds_mode=json");
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                
                String json = StreamUtils.convertToString(is);
                httpClient.getConnectionManager().shutdown();

                //Parse de las datos del json
                JSONObject jObj = new JSONObject(json);
                // Same index as the title in onCreate, 0 when the extra is missing.
                Intent myIntent = getIntent();
                int num = myIntent.getIntExtra("numero", 0);
                
                //La fila de cada provincia en el json está desplazada 2 posiciones respecto a su número
                num += 2;
                
                if (jObj.length() > 0) {
                	JSONObject iter = jObj.getJSONObject(Integer.toString(num));
                	// Columns 2k+1 and 2k+2 are particle k's previous and current levels; for
                	// example, columns 3 and 4 are Aliso's. A missing column throws, which ends
                	// the loop and keeps what was already added.
                	for(int i = 1; i <= 30; i++) {
                		String nivel = iter.getString(Integer.toString(i));
                		HashMap<String, String> map = new HashMap<>();
            			map.put("nivel", nivel);
                		if(i % 2 == 0){ //Elementos pares son los actuales
                			actual.add(map);
                		}
                		else{	//Elementos impares son los anteriores
                			anterior.add(map);
                		}
                		
                	}
                }
			}catch (Exception e) {
				Log.e("ProvError", "Error!", e);
			}

	}	

	//Organiza los datos en el loadData global a las listas
	public void consulta(){
        //Cada provincia tiene información sobre cada una de las partículas 
        //Por eso, obtenemos el indice del array del loadData donde empezar a extraer los valores
        //cada provincia tiene dos valores (anterior y actual) por partícula, por tanto indice_inicial = 2*15*provincia
        
        Intent myIntent = getIntent();
        // Runs on the worker thread and makes no network request; it only copies values already
        // held in LoadData.datos.
        int num = myIntent.getIntExtra("numero", 0);
        // Example: num 3 (Alicante) gives 3*30 = 90, so values 90-119 of datos belong to it; the
        // stride comes from particulas_titulo.length.
        int indice_inicial = num*(2*particulas_titulo.length);
       
        // Requires the application class to be LoadData; reading stops where datos ends.
        LoadData appState = (LoadData) getApplicationContext();
     
        String texto1;
    	HashMap<String, String> map;
		// Each pair i, i+1 goes to particle i/2, matching the column pairing in
		// consulta_provincias, so both paths fill anterior and actual in the same order.
		for(int i = 0; i < particulas_titulo.length*2 && indice_inicial + i < appState.datos.size(); i++) {
			texto1 = appState.datos.get(indice_inicial+i);
			map = new HashMap<>();
			map.put("nivel", texto1);
    		if(i % 2 == 0){ //Indices pares son los anteriores
    			anterior.add(map);
    		}
    		else{	//Indices impares son los actuales
    			actual.add(map);
    		}
		}
	}
	
	
}
