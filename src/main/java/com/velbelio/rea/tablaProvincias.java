package com.velbelio.rea;

/**
 * Province list screen: tablaParticulas' list for the 52 names of provincias_titulo, in
 * provincias' order; a tap opens provincias with the row's position as "numero".
 */
public class tablaProvincias extends tablaParticulas {

    public tablaProvincias() {
        particulas_titulo = new String[]{"A Coruña", "Álava", "Albacete", "Alicante", "Almería", "Asturias", "Ávila", "Badajoz", "Barcelona", "Burgos", "Cáceres",
                "Cádiz", "Cantabria", "Castellón", "Ciudad Real", "Córdoba", "Cuenca", "Girona", "Gran Canaria", "Granada", "Guadalajara", "Guipúzcoa", "Huelva", "Huesca",
                "Ibiza", "Jaén", "La Rioja", "León", "Lleida", "Lugo", "Madrid", "Málaga", "Mallorca", "Menorca", "Murcia", "Navarra", "Ourense", "Palencia", "Pontevedra",
                "Salamanca", "Segovia", "Sevilla", "Soria", "Tarragona", "Tenerife", "Teruel", "Toledo", "Valencia", "Valladolid", "Vizcaya", "Zamora", "Zaragoza"};
        detalle = provincias.class;
    }
}
