package com.velbelio.rea;

public final class R {

    private R() {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099729;
        public static final int activity_vertical_margin = 2131099730;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int actualizar = 2131165263;
        public static final int actualizar_pulsado = 2131165264;
        public static final int arrow = 2131165265;
        public static final int borde = 2131165266;
        public static final int contacto = 2131165294;
        public static final int edittext_rounded_corners = 2131165295;
        public static final int efecto_pulsar = 2131165296;
        public static final int gradient_bg = 2131165299;
        public static final int gradient_bg_hover = 2131165300;
        public static final int ic_info = 2131165301;
        public static final int ic_launcher = 2131165302;
        public static final int launch = 2131165303;
        public static final int list_selector = 2131165304;
        public static final int loading_spinner = 2131165305;
        public static final int logo = 2131165306;
        public static final int mapa = 2131165307;
        public static final int particulas = 2131165320;
        public static final int portada0 = 2131165321;
        public static final int portada1 = 2131165322;
        public static final int portada2 = 2131165323;
        public static final int portada3 = 2131165324;
        public static final int portada4 = 2131165325;
        public static final int portada5 = 2131165326;
        public static final int portada6 = 2131165327;
        public static final int prevision = 2131165328;
        public static final int provincias = 2131165329;
        public static final int spin_animation = 2131165330;

        private drawable() {
        }
    }

    public static final class id {
        public static final int actualizar = 2131230778;
        public static final int list_item_section_text = 2131230839;
        public static final int boton_correo = 2131230788;
        public static final int elemento = 2131230806;
        public static final int fecha = 2131230810;
        public static final int imagen_mapa = 2131230829;
        public static final int imgLogo = 2131230830;
        public static final int label = 2131230833;
        public static final int map = 2131230841;
        public static final int imageView_Animated = 2131230828;
        public static final int selected = 2131230881;
        public static final int tableRow1 = 2131230896;
        public static final int tableRow2 = 2131230897;
        public static final int texto_contacto = 2131230921;
        public static final int titulo = 2131230926;
        public static final int imageButtonContacto = 2131230822;
        public static final int imageButtonMapa = 2131230824;
        public static final int imageButtonParticulas = 2131230825;
        public static final int imageButtonPrevision = 2131230826;
        public static final int imageButtonProvincias = 2131230827;
        public static final int textContacto = 2131230914;
        public static final int textMapa = 2131230915;
        public static final int textParticulas = 2131230916;
        public static final int textPrevision = 2131230917;
        public static final int textProvincias = 2131230918;
        public static final int list_op = 2131230840;
        public static final int imageButtonLogo = 2131230823;
        public static final int menuParticulas = 2131230845;
        public static final int menuMapa = 2131230844;
        public static final int menuProvincias = 2131230847;
        public static final int menuContacto = 2131230842;
        public static final int menuPrevision = 2131230846;
        public static final int menuInfo = 2131230843;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int activity_maps = 2131427358;
        public static final int activity_splash = 2131427359;
        public static final int lista = 2131427363;
        public static final int lista_mapa = 2131427364;
        public static final int lista_prevision = 2131427365;
        public static final int activity_main_2 = 2131427357;
        public static final int polen = 2131427372;
        public static final int list_header = 2131427361;
        public static final int tabla = 2131427377;
        public static final int list_tabla = 2131427362;

        private layout() {
        }
    }

    public static final class menu {
        public static final int main = 2131492864;

        private menu() {
        }
    }

    public static final class string {
        public static final int actualizar = 2131558427;
        public static final int google_maps_api_key = 2131558450;
        public static final int particulas = 2131558455;
        public static final int info = 2131558451;
        public static final int mapa = 2131558454;
        public static final int posicion = 2131558456;
        public static final int prevision = 2131558457;
        public static final int provincias = 2131558458;
        public static final int logo = 2131558452;
        public static final int logo_rea = 2131558453;
        public static final int app_icon = 2131558429;
        public static final int app_name = 2131558430;
        public static final int google_app_id = 2131558449;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131623941;
        public static final int AppTheme = 2131623942;
        public static final int AppTheme_NoActionBar = 2131623943;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131755008;

        private xml() {
        }
    }
}
