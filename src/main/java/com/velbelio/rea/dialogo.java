/*
 * Shows the "message" extra of the launching Intent in an alert over the main layout. Because the
 * dialog cannot be cancelled, its Ok button is the only way to close it, and pressing Ok also
 * finishes the activity. Without any extras, only the layout is shown and no dialog appears.
 */
package com.velbelio.rea;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.velbelio.rea.utilidades.AlertDialogManager;

public class dialogo extends Activity{
	// Clase AlertDialogManager
    AlertDialogManager alert = new AlertDialogManager();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_2);
        

        //Coger mensaje recibido
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
                  // getString returns null if the key is absent, which gives a dialog with a title
                  // and no message.
                  String value = extras.getString("message");
                  AlertDialog.Builder builder= new AlertDialog.Builder(this);
                  builder.setTitle("REA")
                      .setMessage(value)
                      .setIcon(R.drawable.ic_launcher)
                      .setCancelable(false)
                  
                      .setNegativeButton("Ok", new DialogInterface.OnClickListener(){
                          public void onClick(DialogInterface dialog, int id){
                              dialog.cancel();
                              // Finishing after cancel closes the activity as well as the dialog,
                              // so no empty screen remains.
                              finish();
                          }
                      });
                  AlertDialog alertDialog = builder.create();
                  alertDialog.show();

        }
        
    }      

}
