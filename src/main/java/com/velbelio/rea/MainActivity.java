/*
 * Home screen with an animated background, a title that depends on the screen width, and five
 * image buttons and an options menu that start other screens. A logo button shows an information
 * dialog instead. When there is a connection and the list in LoadData is empty, onCreate starts
 * asyncConsulta. That task shows pDialog, runs consulta_datos off the main thread to download JSON
 * and append week values to the shared list, then dismisses the dialog. pDialog is shared by the
 * task and onDestroy, which both dismiss it only if it is showing.
 */
package com.velbelio.rea;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.velbelio.rea.utilidades.AlertDialogManager;
import com.velbelio.rea.utilidades.ConnectionDetector;
import com.velbelio.rea.utilidades.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
	// Clase AlertDialogManager
	AlertDialogManager alert = new AlertDialogManager();
	private ActionBar actionBar;
    ImageButton conctatoImg,provinciasImg,particulasImg,previsionImg,mapaImg,logoImg;
	ConnectionDetector cd;
	/**
	 * Stays null until a download starts; onPreExecute creates it and onPostExecute or onDestroy
	 * closes it.
	 */
	ProgressDialog pDialog;
    ImageView imageFondo;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_2);

        actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            Display display = getWindowManager().getDefaultDisplay();
            Point dimensiones = new Point();
            display.getSize(dimensiones);
            // For example, a display 720 pixels wide gets the full "Polen REA" title, while one
            // exactly 480 wide gets the small "REA" form.
            if(dimensiones.x>480)
                actionBar.setTitle("Polen REA");
            else
                actionBar.setTitle(Html.fromHtml("<small>REA</small>"));
        }

        // Boton de Contacto
        conctatoImg = findViewById(R.id.imageButtonContacto);
        
        // Boton Provincias
        provinciasImg = findViewById(R.id.imageButtonProvincias);
        
        // Boton Particulas
        particulasImg = findViewById(R.id.imageButtonParticulas);
        
        // Boton Prevision
        previsionImg = findViewById(R.id.imageButtonPrevision);
        
        // Boton Mapa
        mapaImg = findViewById(R.id.imageButtonMapa);

        // Foto izquierda arriba
        logoImg = findViewById(R.id.imageButtonLogo);

        // Soporte a las animaciones.
        imageFondo = findViewById(R.id.imageView_Animated);
        // The background must be set before getBackground is read, and the cast on the next line
        // only succeeds if spin_animation inflates to an AnimationDrawable; any other drawable
        // throws ClassCastException.
        imageFondo.setBackgroundResource(R.drawable.spin_animation);

        AnimationDrawable frameAnimation =
                (AnimationDrawable) imageFondo.getBackground();
        // Each frame fades in over 1000 ms instead of switching abruptly.
        frameAnimation.setEnterFadeDuration(1000);
        frameAnimation.start();

        // Logo Rea
        logoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View myView) {
                // Both buttons have null listeners, so either one only closes the dialog.
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Rea")
                        .setMessage("El Centro Coordinador Nacional de la Red Española de Aerobiología (REA) está establecido en la unidad de monitorizaje aerobiológico de la Universidad de Córdoba. Las tareas del centro coordinador son recibir, almacenar y organizar los datos obtenidos en las diferentes localidades muestreadas y difundir información acerca del contenido polínico de la atmósfera a los medios de comunicación. Desde que se constituyó la Red Española de Aerobiología en 1.992, el centro coordinador se ha ubicado en el Departamento de Botánica, Ecología y Fisiología Vegetal de la Universidad de Córdoba.")
                        .setPositiveButton(android.R.string.yes, null)
                        .setNegativeButton(android.R.string.no, null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });
        // Lanzar activity Efecto Provincias
        provinciasImg.setOnClickListener(view ->
            startActivity(new Intent(MainActivity.this, tablaProvincias.class))
        );

        // Lanzar activity Efecto Particulas
        particulasImg.setOnClickListener(view ->
            startActivity(new Intent(MainActivity.this, tablaParticulas.class))
        );

        // Lanzar activity Efecto Prevision
        previsionImg.setOnClickListener(view ->
            startActivity(new Intent(MainActivity.this, prevision.class))
        );

        // Lanzar activity Efecto Mapa
        mapaImg.setOnClickListener(view ->
                startActivity(new Intent(MainActivity.this, mapa.class))
        );
        
        // Lanzar activity Efecto Posicion
        conctatoImg.setOnClickListener(view ->
            startActivity(new Intent(MainActivity.this, miPosicion.class))
        );

		// creating connection detector class instance
		cd = new ConnectionDetector(getApplicationContext());

		// get Internet status
		if (!cd.isConnectingToInternet()) {
			// Si no existe Internet mostrar mensaje
			alert.showAlertDialog(MainActivity.this, "Conexión",  "La conexión a Internet parece estar desactivada", false);
		}
		else {
			// Llamar a la funcion de consulta de datos
			if(((LoadData)getApplicationContext()).datos.isEmpty())
				new asyncConsulta().execute();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			// Up navigation starts a new MainActivity rather than finishing this one, so that
			// instance's onCreate runs again, including the connection and empty-list check.
			startActivity(new Intent(MainActivity.this,MainActivity.class));
			return true;
		case R.id.menuProvincias:
			startActivity(new Intent(MainActivity.this,tablaProvincias.class));
			return true;
		case R.id.menuParticulas:
			startActivity(new Intent(MainActivity.this,tablaParticulas.class));
			return true;
		case R.id.menuPrevision:
			startActivity(new Intent(MainActivity.this,prevision.class));
			return true;
		case R.id.menuMapa:
			startActivity(new Intent(MainActivity.this,mapa.class));
			return true;
		// Here menuContacto opens miPosicion, while menuInfo below opens contacto.
		case R.id.menuContacto:
			startActivity(new Intent(MainActivity.this,miPosicion.class));
			return true;
		case R.id.menuInfo:
			startActivity(new Intent(MainActivity.this,contacto.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Downloads the whole response into a string, parses it as one JSON object, and appends its
	 * values to LoadData.datos in week order, then row order. It only appends, so a second call on
	 * a filled list would repeat the values; both callers first check that the list is empty.
	 */
	public void consulta_datos() {
		String contenido=null;
		try {  
		    DefaultHttpClient httpClient = new DefaultHttpClient();  
		    HttpGet httpGET = new HttpGet("http://www.polen.example/index.php?option=com_tabulizer&task=outputDataSource&tmpl=component&output=raw&ds_tag=YOUR_DS_TAG&ds_mode=json");  
		    HttpResponse response = httpClient.execute(httpGET);
		    HttpEntity entity = response.getEntity(); 
		    InputStream stream = entity.getContent(); //getting contents of the site
		    contenido = StreamUtils.convertToString(stream); //Converting string from the stream
		    // The body has already been read into contenido, so the connection can be shut down
		    // before parsing.
		    httpClient.getConnectionManager().shutdown();
		    
		    //Obtenemos un objeto Json con los datos del contenido almacenado (datos de todas las semanas)
			JSONObject jObject = new JSONObject(contenido);
		    
		    //Obtenemos el estado de la aplicacion donde almacenaremos todas las semanas con todos sus datos
		    LoadData appState= ((LoadData)this.getApplicationContext());
			//Recorrido de todas las semanas
                int numsemana =2;
			// Weeks are keyed "2" through "53", 52 weeks in all, with at most 30 rows each, so at
			// most 1560 strings are added.
			while(numsemana<=53) {
                // A missing week key throws JSONException, which the outer catch logs and which
                // ends the whole loop; values added for earlier weeks stay in the list.
                JSONObject semana = jObject.getJSONObject(Integer.toString(numsemana));

                    if(jObject.length() > 0)
                    {
                        int fila=1;
                        //Recorrido de todos los valores de la semana
                        while (fila <= 30)
                        {
                            //En caso de encontrar, guardamos los valores
                            try {
                                // For example, if week "2" has rows "1" to "12", twelve strings
                                // are added, the lookup of "13" throws, and the loop moves on to
                                // week "3".
                                String valor = semana.getString(Integer.toString(fila));

                                appState.datos.add(valor);
                            }//En caso de no encontrar el bloque, salimos
                            catch(JSONException e)
                            {
                                e.printStackTrace();
                                // Leaves only the row loop, so the first missing row ends that
                                // week, and rows after a gap are never read.
                                break;
                            }
                            fila++;
                        }
                    }
				numsemana++;
			}

		} catch (ClientProtocolException e) {
		    // Failures are only logged, which can leave the list partly filled or empty; an empty
		    // list makes the next onCreate with a connection start the download again.
		    Log.e("ClientProtocolException", "Error!", e);  
		} catch (IOException e) {  
		    Log.e("IOException", "Error!", e);  
		} catch (JSONException e) {  
		    Log.e("JSONException", "Error!", e);  
		}

	}

	@Override
	protected void onDestroy() {
		// The download may outlive this screen; its dialog closes with the screen, and
		// onPostExecute then finds it closed.
		if (pDialog != null && pDialog.isShowing())
			pDialog.dismiss();
		// The dialog is dismissed before the superclass teardown so it does not stay attached to a
		// destroyed window.
		super.onDestroy();
	}

	// Tarea asincrona para cargar los datos
	class asyncConsulta extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage("Cargando...");
			pDialog.setIndeterminate(false);
			// Not cancelable, so the user cannot dismiss the dialog and use the screen until the
			// download ends.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// The list is checked again at run time, so a list filled after onCreate's check is
			// not appended to a second time.
			if(((LoadData) getApplicationContext()).datos.isEmpty())
				consulta_datos();
			return null;
		}

		@Override
		protected void onPostExecute(Void arg0) {
			// remove progress dialog
			if (pDialog != null && pDialog.isShowing())
				pDialog.dismiss();
		}
	}

}
