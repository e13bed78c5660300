/*
 * Contact screen. It loads a map fragment and, once the map is ready, places a marker titled "REA"
 * at fixed coordinates and zooms there. It also fills a fixed address text and enables the up
 * arrow. The email button is wired only when a connection is detected. The options menu routes to
 * the same screens as MainActivity's menu, and menuInfo reopens this screen.
 */
package com.velbelio.rea;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbelio.rea.utilidades.AlertDialogManager;
import com.velbelio.rea.utilidades.AutoResizeTextView;
import com.velbelio.rea.utilidades.ConnectionDetector;

/**
 * An activity that displays a Google map with a marker (pin) to indicate a particular location.
 */
public class contacto extends AppCompatActivity implements OnMapReadyCallback {
	// Clase AlertDialogManager
	AlertDialogManager alert = new AlertDialogManager();
	private ActionBar actionBar;
	ConnectionDetector cd;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
		// If activity_maps holds no fragment with id map, the lookup returns null and the map step
		// is skipped, so onMapReady never runs.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		if(mapFragment != null)
		{
			// The map loads asynchronously and later calls onMapReady on this activity.
			mapFragment.getMapAsync(this);
		}
		
		// texto_contacto must be an AutoResizeTextView in activity_maps.
		AutoResizeTextView t = findViewById(R.id.texto_contacto);
		// Lines are separated by newlines; the view resizes the text to fit its bounds.
		t.setText("Dpto. Ejemplo\nEdificio Ejemplo, planta 1\n00000 Ciudad Ejemplo\nTfno: 000 000 000 - Fax: 000 000 001\nE-mail: contacto@polen.example\nwww.polen.example");
		
		actionBar = getSupportActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("Contacto");
		}

		// creating connection detector class instance
		cd = new ConnectionDetector(getApplicationContext());
		// get Internet status
		if (!cd.isConnectingToInternet()) {
			// Si no existe Internet mostrar mensaje
			alert.showAlertDialog(contacto.this, "Conexión",  "La conexión a Internet parece estar desactivada", false);
		} else {
			// Offline, this listener is never set, so pressing the button does nothing apart from
			// the alert already shown.
			Button btnCorreo = findViewById(R.id.boton_correo);
			btnCorreo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		            Intent Email = new Intent(Intent.ACTION_SEND);
		            // With the message/rfc822 type, the send intent is offered to apps that handle
		            // email; the recipient goes in a String array because EXTRA_EMAIL expects one.
		            Email.setType("message/rfc822");
		            Email.putExtra(Intent.EXTRA_EMAIL, new String[]{ "contacto@polen.example"});
		            Email.putExtra(Intent.EXTRA_SUBJECT, "Información Solicitada desde la app");
		            Email.putExtra(Intent.EXTRA_TEXT, "Mensaje: " );
		            // The chooser always asks which app to use, even if one app is set as the
		            // default.
		            startActivity(Intent.createChooser(Email, "Correo"));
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
		int id = item.getItemId();
		if(id == android.R.id.home) {
            // Up navigation starts a new MainActivity instead of finishing this screen.
            startActivity(new Intent(contacto.this, MainActivity.class));
            return true;
        }else if (id == R.id.menuContacto) {
            startActivity(new Intent(contacto.this, miPosicion.class));
            return true;
        } else if (id == R.id.menuProvincias) {
            startActivity(new Intent(contacto.this, tablaProvincias.class));
            return true;
        } else if (id == R.id.menuParticulas) {
            startActivity(new Intent(contacto.this, tablaParticulas.class));
            return true;
        } else if (id == R.id.menuPrevision) {
            startActivity(new Intent(contacto.this, prevision.class));
            return true;
        } else if (id == R.id.menuMapa) {
            startActivity(new Intent(contacto.this, mapa.class));
            return true;
        } else if (id == R.id.menuInfo) {
            // Starts a new instance of this same activity on top of the current one.
            startActivity(new Intent(contacto.this, contacto.class));
            return true;
        }

		return super.onOptionsItemSelected(item);
	}


	@Override
    public void onMapReady(GoogleMap map)   {
        CameraUpdate cameraUpdate;
        LatLng reaLocation;
        // The camera target and the marker use the same literal coordinates, so a change to one
        // must be copied to the other; zoom 14 is a street-level view.
        cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(37.913420,-4.718198), 14);
        reaLocation = new LatLng(37.913420, -4.718198);
        map.addMarker(new MarkerOptions().position(reaLocation).title("REA"));
        map.moveCamera(cameraUpdate);
    }
}
