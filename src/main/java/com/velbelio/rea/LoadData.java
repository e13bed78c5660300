/*
 * Holds the values downloaded by MainActivity, shared across the app's screens.
 */
package com.velbelio.rea;

import android.app.Application;

import java.util.ArrayList;

public class LoadData extends Application{
	ArrayList<String> datos =  new ArrayList<String>();
}
