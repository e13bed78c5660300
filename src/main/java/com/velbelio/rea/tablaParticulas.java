/*
 * Lists the 15 particle names in a ListView and, on a tap, opens the detalle screen with the
 * tapped position as the "numero" extra. It first checks the connection and stops with an alert if
 * there is none. The options menu starts the app's other screens.
 */
package com.velbelio.rea;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.velbelio.rea.adapter.listaTablaAdapter;
import com.velbelio.rea.listas.ListaTabla;
import com.velbelio.rea.utilidades.AlertDialogManager;
import com.velbelio.rea.utilidades.ConnectionDetector;

import java.util.ArrayList;

public class tablaParticulas extends AppCompatActivity {
	AlertDialogManager alert = new AlertDialogManager();
	ConnectionDetector cd;
	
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
    
    // The screen that a tap opens with the row's position; tablaProvincias opens provincias.
    Class<?> detalle = particulas.class;

    //Casting de ActionBar
    private ActionBar actionBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabla);

        //Casting de ActionBar
        actionBar = this.getSupportActionBar();

        if (actionBar != null) {
            //Añade botón de retorno
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setTitle("Polen");
        }

        //Comprueba la conexión a Internet
		cd = new ConnectionDetector(getApplicationContext());
		boolean isInternetPresent = cd.isConnectingToInternet();
		// Without a connection onCreate returns before the list is filled or the tap listener set,
		// so the screen stays empty behind the alert.
		if (!isInternetPresent) {
			alert.showAlertDialog(tablaParticulas.this, "Conexión",
					"La conexión a Internet parece estar desactivada",
					false);
			return;
		}
        
        
        ListView lista = findViewById(R.id.list_op);

        ArrayList<ListaTabla> str_array = new ArrayList<>();
        // Each ListaTabla gets the same index as its name in particulas_titulo, so a list position
        // equals the particle index.
        for (int i = 0; i < particulas_titulo.length; i = i + 1) {
            str_array.add(new ListaTabla(i, particulas_titulo[i]));
        }
        listaTablaAdapter list_adapter = new listaTablaAdapter(this, str_array);
        lista.setAdapter(list_adapter);

        
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?>arg0, View view, int position, long id) {

				Intent abir = new Intent(getApplicationContext(), detalle);
				// The position (0-14) is what the opened screen receives, so reordering
				// particulas_titulo changes which particle each tap refers to.
				abir.putExtra("numero",position);
				startActivity(abir);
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

			case android.R.id.home:
				// The Up arrow starts MainActivity as a new activity rather than finishing this
				// one.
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
			// Starts a new instance of this same screen, which rebuilds the list.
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

}
