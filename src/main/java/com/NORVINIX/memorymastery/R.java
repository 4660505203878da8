package com.NORVINIX.memorymastery;

public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static int Tips = 2130903040;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int again_button = 2131230801;
        public static int back = 2131230802;
        public static int back_button = 2131230803;
        public static int back_p = 2131230804;
        public static int backb = 2131230805;
        public static int bcircle = 2131230806;
        public static int bcuadro = 2131230807;
        public static int bheart = 2131230808;
        public static int bmoon = 2131230809;
        public static int brombo = 2131230810;
        public static int bstar = 2131230811;
        public static int bsun = 2131230812;
        public static int btri = 2131230821;
        public static int close_button = 2131230822;
        public static int continue_button = 2131230842;
        public static int defeat = 2131230843;
        public static int description = 2131230844;
        public static int easybutton = 2131230845;
        public static int expertblock = 2131230846;
        public static int expertbutton = 2131230847;
        public static int front = 2131230848;
        public static int gcircle = 2131230849;
        public static int gcuadro = 2131230850;
        public static int gheart = 2131230851;
        public static int gift = 2131230852;
        public static int gmoon = 2131230853;
        public static int grombo = 2131230856;
        public static int gstar = 2131230857;
        public static int gsun = 2131230858;
        public static int gtri = 2131230859;
        public static int hardblock = 2131230860;
        public static int hardbutton = 2131230861;
        public static int ic_launcher = 2131230862;
        public static int level = 2131230863;
        public static int level01 = 2131230864;
        public static int level02 = 2131230865;
        public static int level03 = 2131230866;
        public static int level04 = 2131230867;
        public static int level05 = 2131230868;
        public static int level06 = 2131230869;
        public static int level07 = 2131230870;
        public static int level08 = 2131230871;
        public static int level09 = 2131230872;
        public static int level10 = 2131230873;
        public static int level11 = 2131230874;
        public static int level12 = 2131230875;
        public static int level13 = 2131230876;
        public static int level14 = 2131230877;
        public static int level15 = 2131230878;
        public static int level16 = 2131230879;
        public static int levelback = 2131230880;
        public static int levelback_p = 2131230881;
        public static int levellock = 2131230882;
        public static int lnstars = 2131230883;
        public static int lstars01 = 2131230884;
        public static int lstars02 = 2131230885;
        public static int lstars03 = 2131230886;
        public static int mallbutton = 2131230887;
        public static int mbooster_back = 2131230888;
        public static int mediumblock = 2131230889;
        public static int mediumbutton = 2131230890;
        public static int moves = 2131230891;
        public static int movesbooster = 2131230892;
        public static int multi = 2131230893;
        public static int multibooster = 2131230894;
        public static int multibooster_back = 2131230895;
        public static int nivel01 = 2131230896;
        public static int nivel02 = 2131230897;
        public static int nivel03 = 2131230898;
        public static int nivel04 = 2131230899;
        public static int nivel05 = 2131230900;
        public static int nivel06 = 2131230901;
        public static int nivel07 = 2131230902;
        public static int nivel08 = 2131230903;
        public static int nivel09 = 2131230904;
        public static int nivel10 = 2131230905;
        public static int nivel11 = 2131230906;
        public static int nivel12 = 2131230907;
        public static int nivel13 = 2131230908;
        public static int nivel14 = 2131230909;
        public static int nivel15 = 2131230910;
        public static int nivel16 = 2131230911;
        public static int no_button = 2131230912;
        public static int pause = 2131230925;
        public static int pauseback = 2131230926;
        public static int pcircle = 2131230927;
        public static int pcuadro = 2131230928;
        public static int pheart = 2131230929;
        public static int playbutton = 2131230930;
        public static int pmoon = 2131230931;
        public static int pointsdefeat = 2131230932;
        public static int prombo = 2131230933;
        public static int pstar = 2131230934;
        public static int psun = 2131230935;
        public static int ptri = 2131230936;
        public static int puntaje = 2131230937;
        public static int rcircle = 2131230938;
        public static int rcuadro = 2131230939;
        public static int rheart = 2131230940;
        public static int rmoon = 2131230941;
        public static int ronda01 = 2131230942;
        public static int ronda02 = 2131230943;
        public static int ronda03 = 2131230944;
        public static int rrombo = 2131230945;
        public static int rstar = 2131230946;
        public static int rsun = 2131230947;
        public static int rtri = 2131230948;
        public static int screen_background_white = 2131230949;
        public static int side = 2131230950;
        public static int stars01 = 2131230951;
        public static int stars02 = 2131230952;
        public static int stars03 = 2131230953;
        public static int starscount = 2131230954;
        public static int tempo = 2131230955;
        public static int tempobooster = 2131230956;
        public static int tempobooster_back = 2131230957;
        public static int tempodefeat = 2131230958;
        public static int titulo = 2131230960;
        public static int translucent_background = 2131230963;
        public static int transparent_background = 2131230964;
        public static int victory = 2131230965;
        public static int vstars01 = 2131230966;
        public static int vstars02 = 2131230967;
        public static int vstars03 = 2131230968;
        public static int wcircle = 2131230969;
        public static int wcuadro = 2131230970;
        public static int wheart = 2131230971;
        public static int wmoon = 2131230972;
        public static int wrombo = 2131230973;
        public static int wstar = 2131230974;
        public static int wsun = 2131230975;
        public static int wtri = 2131230976;
        public static int ycircle = 2131230977;
        public static int ycuadro = 2131230978;
        public static int yes_button = 2131230979;
        public static int yheart = 2131230980;
        public static int ymoon = 2131230981;
        public static int yrombo = 2131230982;
        public static int ystar = 2131230983;
        public static int ysun = 2131230984;
        public static int ytri = 2131230985;
    }

    public static final class id {
        private id() {
        }

        public static int GUI_fragment = 2131296259;
        public static int Pur_fragment = 2131296261;
        public static int adView = 2131296316;
        public static int back_button = 2131296324;
        public static int backbutton = 2131296325;
        public static int backimage = 2131296326;
        public static int booster01 = 2131296329;
        public static int booster02 = 2131296330;
        public static int booster03 = 2131296331;
        public static int booster_container = 2131296332;
        public static int close_button = 2131296344;
        public static int continue_button = 2131296348;
        public static int defeat_fragment = 2131296354;
        public static int des_container = 2131296355;
        public static int description_fragment = 2131296356;
        public static int description_view = 2131296357;
        public static int easybutton = 2131296360;
        public static int expertbutton = 2131296365;
        public static int gllayout = 2131296368;
        public static int glview = 2131296369;
        public static int grid_image = 2131296370;
        public static int gridimage = 2131296371;
        public static int gridview = 2131296372;
        public static int hardbutton = 2131296374;
        public static int level_image = 2131296385;
        public static int mallbutton = 2131296391;
        public static int mcount = 2131296392;
        public static int mediumbutton = 2131296393;
        public static int moves = 2131296396;
        public static int moves_fragment = 2131296397;
        public static int movesback = 2131296398;
        public static int movescount = 2131296399;
        public static int multi_fragment = 2131296400;
        public static int multiback = 2131296401;
        public static int multicount = 2131296402;
        public static int multiplier = 2131296403;
        public static int mylayout = 2131296405;
        public static int nobutton = 2131296407;
        public static int pauseButton = 2131296416;
        public static int pause_fragment = 2131296417;
        public static int playbutton = 2131296418;
        public static int privacyview = 2131296419;
        public static int puntaje = 2131296422;
        public static int ref = 2131296424;
        public static int restartbutton = 2131296425;
        public static int roundimage = 2131296428;
        public static int scoreback = 2131296429;
        public static int scoreview = 2131296430;
        public static int stars = 2131296457;
        public static int stars_image = 2131296458;
        public static int starsback = 2131296459;
        public static int starscount = 2131296460;
        public static int starsimage = 2131296461;
        public static int tempoback = 2131296478;
        public static int tempocount = 2131296479;
        public static int termsview = 2131296480;
        public static int time = 2131296485;
        public static int tip_view = 2131296486;
        public static int title = 2131296487;
        public static int ui_viback = 2131296492;
        public static int viback = 2131296497;
        public static int victory_container = 2131296498;
        public static int victory_fragment = 2131296499;
        public static int wadView = 2131296505;
        public static int yesbutton = 2131296509;
    }

    public static final class layout {
        private layout() {
        }

        public static int center_layout = 2131492895;
        public static int derrota = 2131492897;
        public static int description = 2131492898;
        public static int gl_layout = 2131492899;
        public static int grid_item = 2131492900;
        public static int lobby = 2131492901;
        public static int main = 2131492902;
        public static int main_menu = 2131492903;
        public static int moves_booster = 2131492904;
        public static int multi_booster = 2131492905;
        public static int pause = 2131492912;
        public static int pderrota = 2131492913;
        public static int pursh_area = 2131492914;
        public static int slide_viewpager = 2131492918;
        public static int tempo_booster = 2131492920;
        public static int tempo_main = 2131492921;
        public static int tempoderrota = 2131492922;
        public static int tempogl_layout = 2131492923;
        public static int victory = 2131492924;
    }

    public static final class string {
        private string() {
        }

        public static int action_settings = 2131623963;
        public static int adcount_default = 2131623964;
        public static int app_name = 2131623966;
        public static int cgift = 2131623967;
        public static int default_web_client_id = 2131623987;
        public static int fgift = 2131623991;
        public static int firebase_database_url = 2131623992;
        public static int gcm_defaultSenderId = 2131623993;
        public static int google_api_key = 2131623994;
        public static int google_app_id = 2131623995;
        public static int google_crash_reporting_api_key = 2131623996;
        public static int google_storage_bucket = 2131623997;
        public static int lastlevel_default = 2131623998;
        public static int lvl1 = 2131623999;
        public static int lvl10 = 2131624000;
        public static int lvl11 = 2131624001;
        public static int lvl12 = 2131624002;
        public static int lvl13 = 2131624003;
        public static int lvl14 = 2131624004;
        public static int lvl15 = 2131624005;
        public static int lvl16 = 2131624006;
        public static int lvl17 = 2131624007;
        public static int lvl18 = 2131624008;
        public static int lvl19 = 2131624009;
        public static int lvl2 = 2131624010;
        public static int lvl20 = 2131624011;
        public static int lvl21 = 2131624012;
        public static int lvl22 = 2131624013;
        public static int lvl23 = 2131624014;
        public static int lvl24 = 2131624015;
        public static int lvl25 = 2131624016;
        public static int lvl26 = 2131624017;
        public static int lvl27 = 2131624018;
        public static int lvl28 = 2131624019;
        public static int lvl29 = 2131624020;
        public static int lvl3 = 2131624021;
        public static int lvl30 = 2131624022;
        public static int lvl31 = 2131624023;
        public static int lvl32 = 2131624024;
        public static int lvl33 = 2131624025;
        public static int lvl34 = 2131624026;
        public static int lvl35 = 2131624027;
        public static int lvl36 = 2131624028;
        public static int lvl37 = 2131624029;
        public static int lvl38 = 2131624030;
        public static int lvl39 = 2131624031;
        public static int lvl4 = 2131624032;
        public static int lvl40 = 2131624033;
        public static int lvl41 = 2131624034;
        public static int lvl42 = 2131624035;
        public static int lvl43 = 2131624036;
        public static int lvl44 = 2131624037;
        public static int lvl45 = 2131624038;
        public static int lvl46 = 2131624039;
        public static int lvl47 = 2131624040;
        public static int lvl48 = 2131624041;
        public static int lvl49 = 2131624042;
        public static int lvl5 = 2131624043;
        public static int lvl50 = 2131624044;
        public static int lvl51 = 2131624045;
        public static int lvl52 = 2131624046;
        public static int lvl53 = 2131624047;
        public static int lvl54 = 2131624048;
        public static int lvl55 = 2131624049;
        public static int lvl56 = 2131624050;
        public static int lvl57 = 2131624051;
        public static int lvl58 = 2131624052;
        public static int lvl59 = 2131624053;
        public static int lvl6 = 2131624054;
        public static int lvl60 = 2131624055;
        public static int lvl61 = 2131624056;
        public static int lvl62 = 2131624057;
        public static int lvl63 = 2131624058;
        public static int lvl64 = 2131624059;
        public static int lvl7 = 2131624060;
        public static int lvl8 = 2131624061;
        public static int lvl9 = 2131624062;
        public static int mainTitle = 2131624063;
        public static int mbooster_default = 2131624064;
        public static int mgift = 2131624065;
        public static int multibooster_default = 2131624066;
        public static int noth = 2131624070;
        public static int play = 2131624081;
        public static int privacy = 2131624082;
        public static int project_id = 2131624083;
        public static int rate = 2131624084;
        public static int ratef = 2131624085;
        public static int ratei = 2131624086;
        public static int remind = 2131624087;
        public static int score_default = 2131624095;
        public static int stars_default = 2131624097;
        public static int starscount_default = 2131624098;
        public static int sug1 = 2131624100;
        public static int sug2 = 2131624101;
        public static int sug3 = 2131624102;
        public static int sug4 = 2131624103;
        public static int sug5 = 2131624104;
        public static int sug6 = 2131624105;
        public static int sug7 = 2131624106;
        public static int tempobooster_default = 2131624107;
        public static int terms = 2131624108;
        public static int tgift = 2131624109;
    }

    public static final class style {
        private style() {
        }

        public static int AppBaseTheme = 2131689477;
        public static int AppTheme = 2131689478;
        public static int Theme_Translucent = 2131689741;
    }
}
