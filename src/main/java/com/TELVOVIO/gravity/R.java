package com.TELVOVIO.gravity;

public final class R {
	public static final class attr {
		public static final int backgroundColor = 0x7f010000;
		public static final int primaryTextColor = 0x7f010001;
		public static final int secondaryTextColor = 0x7f010002;
		public static final int keywords = 0x7f010003;
		public static final int refreshInterval = 0x7f010004;
	}
	public static final class color {
		public static final int black = 0x7f05000a;
		public static final int burgundy = 0x7f05000e;
		public static final int darkblue = 0x7f050003;
		public static final int darkgreen = 0x7f050006;
		public static final int darkgrey = 0x7f05000c;
		public static final int green = 0x7f050004;
		public static final int lightblue = 0x7f050002;
		public static final int lightgrey = 0x7f05000b;
		public static final int opaque_red = 0x7f050000;
		public static final int orange = 0x7f050007;
		public static final int red = 0x7f05000d;
		public static final int text_bg = 0x7f05000f;
		public static final int trans_green = 0x7f050005;
		public static final int trans_orange = 0x7f050008;
		public static final int translucent_red = 0x7f050001;
		public static final int white = 0x7f050009;
	}
	public static final class drawable {
		public static final int bg = 0x7f020000;
		public static final int btn_donate_lg = 0x7f020001;
		public static final int button_bg = 0x7f020002;
		public static final int button_bg1_normal = 0x7f020003;
		public static final int button_bg_normal = 0x7f020004;
		public static final int button_bg_selected = 0x7f020005;
		public static final int dollar = 0x7f020006;
		public static final int facebook = 0x7f020007;
		public static final int globe = 0x7f020008;
		public static final int hex_tile = 0x7f020009;
		public static final int ic_dialog_info = 0x7f02000a;
		public static final int ic_menu_preferences = 0x7f02000b;
		public static final int icon = 0x7f02000c;
		public static final int lcd_background = 0x7f02000d;
	}
	public static final class id {
		public static final int RadioGroup01 = 0x7f070029;
		public static final int TextView01 = 0x7f070000;
		public static final int about = 0x7f07002e;
		public static final int abs = 0x7f07000d;
		public static final int adview = 0x7f07000b;
		public static final int amount = 0x7f070020;
		public static final int button = 0x7f070002;
		public static final int cancel = 0x7f070026;
		public static final int cbox = 0x7f070028;
		public static final int database = 0x7f070023;
		public static final int db_info = 0x7f070024;
		public static final int email = 0x7f07002d;
		public static final int get_latest = 0x7f070006;
		public static final int gravity_map = 0x7f07001d;
		public static final int highscores = 0x7f07001c;
		public static final int how = 0x7f070031;
		public static final int ing = 0x7f07002a;
		public static final int latest_score = 0x7f070012;
		public static final int latest_score_text = 0x7f070011;
		public static final int list = 0x7f070009;
		public static final int login = 0x7f070007;
		public static final int main_layout = 0x7f07000a;
		public static final int map = 0x7f070003;
		public static final int max_ever = 0x7f070018;
		public static final int max_ever_score_text = 0x7f070017;
		public static final int message = 0x7f070025;
		public static final int ms = 0x7f07002b;
		public static final int name = 0x7f070021;
		public static final int note = 0x7f070013;
		public static final int number = 0x7f070005;
		public static final int publish = 0x7f070008;
		public static final int purchase = 0x7f07001f;
		public static final int rank = 0x7f070004;
		public static final int rate = 0x7f07001e;
		public static final int reset_max_ever = 0x7f070019;
		public static final int reset_session = 0x7f070016;
		public static final int save = 0x7f070022;
		public static final int saved = 0x7f07001b;
		public static final int score = 0x7f07002f;
		public static final int session_max = 0x7f070015;
		public static final int session_max_score_text = 0x7f070014;
		public static final int settings = 0x7f07001a;
		public static final int story = 0x7f070001;
		public static final int thelist = 0x7f070027;
		public static final int time = 0x7f070030;
		public static final int title_bar = 0x7f07000c;
		public static final int web = 0x7f07002c;
		public static final int xacc = 0x7f07000e;
		public static final int yacc = 0x7f07000f;
		public static final int zacc = 0x7f070010;
	}
	public static final class layout {
		public static final int about = 0x7f030000;
		public static final int db_info = 0x7f030001;
		public static final int disclaimer = 0x7f030002;
		public static final int donate = 0x7f030003;
		public static final int gravity_map = 0x7f030004;
		public static final int highscores = 0x7f030005;
		public static final int main = 0x7f030006;
		public static final int menu = 0x7f030007;
		public static final int note = 0x7f030008;
		public static final int publish = 0x7f030009;
		public static final int saved = 0x7f03000a;
		public static final int settings = 0x7f03000b;
		public static final int single_score = 0x7f03000c;
	}
	public static final class raw {
		public static final int radarping = 0x7f040000;
	}
	public static final class string {
		public static final int about = 0x7f060045;
		public static final int about_gravity = 0x7f06003d;
		public static final int add_to_db = 0x7f060026;
		public static final int apollo = 0x7f060039;
		public static final int app_name = 0x7f060009;
		public static final int buy_url = 0x7f060006;
		public static final int cancel = 0x7f06002d;
		public static final int data_found = 0x7f06000e;
		public static final int data_problem = 0x7f060011;
		public static final int drag_racing = 0x7f060037;
		public static final int email = 0x7f060044;
		public static final int example = 0x7f06002f;
		public static final int f1_car = 0x7f060036;
		public static final int facts1 = 0x7f060046;
		public static final int facts2 = 0x7f060047;
		public static final int facts3 = 0x7f060048;
		public static final int facts4 = 0x7f06004a;
		public static final int fighter_jet = 0x7f060033;
		public static final int grav_db = 0x7f06003e;
		public static final int grav_db_detail = 0x7f06003f;
		public static final int grav_map = 0x7f060017;
		public static final int gravity_map = 0x7f06004b;
		public static final int highscores = 0x7f060018;
		public static final int hope = 0x7f06001e;
		public static final int how_you_got = 0x7f060029;
		public static final int lates = 0x7f06001d;
		public static final int login = 0x7f060004;
		public static final int luge = 0x7f060035;
		public static final int max_not_noted = 0x7f060000;
		public static final int new_high_score = 0x7f060013;
		public static final int new_max = 0x7f060012;
		public static final int no = 0x7f060021;
		public static final int note = 0x7f060015;
		public static final int note_now = 0x7f060001;
		public static final int number_of_entries = 0x7f060003;
		public static final int on_open_title = 0x7f060007;
		public static final int play_sound = 0x7f060040;
		public static final int positive_button = 0x7f060008;
		public static final int post_successful = 0x7f060023;
		public static final int posting = 0x7f060022;
		public static final int problem_posting = 0x7f060024;
		public static final int publish = 0x7f060025;
		public static final int publish_colon = 0x7f06002c;
		public static final int publish_to_facebook = 0x7f06002b;
		public static final int rate = 0x7f060016;
		public static final int rate_url = 0x7f060005;
		public static final int ref_table = 0x7f06002e;
		public static final int reset = 0x7f06001b;
		public static final int rocket_sled = 0x7f060032;
		public static final int roller_coaster = 0x7f060034;
		public static final int save = 0x7f060027;
		public static final int saved = 0x7f060019;
		public static final int session_max = 0x7f06001a;
		public static final int sorry_no_notes = 0x7f06000b;
		public static final int sorry_no_ranking = 0x7f06000d;
		public static final int space_launch = 0x7f06003a;
		public static final int story = 0x7f060049;
		public static final int surface_earth = 0x7f06003b;
		public static final int surface_jupiter = 0x7f060038;
		public static final int surface_mars = 0x7f060031;
		public static final int surface_moon = 0x7f06003c;
		public static final int taking_you_to_problem = 0x7f06000c;
		public static final int thanks = 0x7f06001f;
		public static final int top_ten_data_found = 0x7f06000f;
		public static final int top_ten_data_problem = 0x7f060010;
		public static final int units_g = 0x7f060041;
		public static final int units_in_ms = 0x7f060042;
		public static final int value_of_g = 0x7f060030;
		public static final int via_grav = 0x7f06002a;
		public static final int warning = 0x7f06000a;
		public static final int website = 0x7f060043;
		public static final int yes = 0x7f060020;
		public static final int you_got_the_force = 0x7f060014;
		public static final int your_high_score = 0x7f06001c;
		public static final int your_name = 0x7f060028;
		public static final int your_rank = 0x7f060002;
	}
	public static final class styleable {
		public static final int[] com_admob_android_ads_AdView = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004
		};
		public static final int com_admob_android_ads_AdView_backgroundColor = 0;
		public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
		public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
		public static final int com_admob_android_ads_AdView_keywords = 3;
		public static final int com_admob_android_ads_AdView_refreshInterval = 4;
	};
}
