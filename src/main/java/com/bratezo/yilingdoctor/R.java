package com.bratezo.yilingdoctor;

public final class R {
	public static final class styleable {
		public static final int CalendarPickerView_android_background = 0;
		public static final int CalendarPickerView_dayBackground = 2;
		public static final int CalendarPickerView_dayTextColor = 3;
		public static final int CalendarPickerView_displayHeader = 5;
		public static final int CalendarPickerView_dividerColor = 1;
		public static final int CalendarPickerView_headerTextColor = 6;
		public static final int CalendarPickerView_titleTextColor = 4;
		public static final int CircleImageView_border_color = 1;
		public static final int CircleImageView_border_width = 0;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int RoundAngleImageView_roundHeight = 1;
		public static final int RoundAngleImageView_roundWidth = 0;
		public static final int SwitchButton_bmHeight = 1;
		public static final int SwitchButton_bmWidth = 0;
		public static final int YuanJiaoImg_corner_circle = 0;
		
		public static final int calendar_cell_state_current_month = 1;
		public static final int calendar_cell_state_highlighted = 6;
		public static final int calendar_cell_state_range_first = 3;
		public static final int calendar_cell_state_range_last = 5;
		public static final int calendar_cell_state_range_middle = 4;
		public static final int calendar_cell_state_selectable = 0;
		public static final int calendar_cell_state_today = 2;

		
		public static final int[] CalendarPickerView = new int[] { 0x010100d4, 2130771968, 2130771969,
				2130771970, 2130771971, 2130771972, 2130771973 };
		public static final int[] CircleImageView = new int[] { 2130771974,
				2130771975, };
		public static final int[] PullToRefresh = new int[] { 2130771976,
				2130771977, 2130771978, 2130771979, 2130771980,
				2130771981, 2130771982, 2130771983, 2130771984,
				2130771985, 2130771986, 2130771987,
				2130771988, 2130771989,
				2130771990, 2130771991, 2130771992,
				2130771993, 2130771994, };
		public static final int[] RoundAngleImageView = new int[] { 2130771995,
				2130771996 };
		public static final int[] SwitchButton = new int[] { 2130771997, 2130771998 };
		public static final int[] YuanJiaoImg = new int[] { 2130771999 };
		
		public static final int[] calendar_cell = new int[] { 2130772000,
				2130772001, 2130772002, 2130772003,
				2130772004, 2130772005, 2130772006, };
	}
    
	public static final class style {
		public static final int ActionBarHomeItem = 2131230721;
		public static final int ActionBarHomeLogo = 2131230722;
		public static final int ActionBarItem = 2131230723;
		public static final int ActionBarProgressBar = 2131230724;
		public static final int AppBaseTheme = 2131230720;
		public static final int AppTheme = 2131230725;
		public static final int CalendarCell = 2131230726;
		public static final int CalendarCell_CalendarDate = 2131230727;
		public static final int CalendarCell_DayHeader = 2131230728;
		public static final int CalendarTitle = 2131230729;
		public static final int CommonDialog = 2131230730;
		public static final int CustomAlertDialog = 2131230731;
		public static final int CustomDialog = 2131230732;
		public static final int DashboardButton = 2131230733;
		public static final int Dialog = 2131230734;
		public static final int Dialog_Fullscreen = 2131230735;
		public static final int HyperText = 2131230736;
		public static final int MMButton = 2131230737;
		public static final int MMLineActionButton = 2131230738;
		public static final int MMLineButton = 2131230739;
		public static final int MessengerButton = 2131230740;
		public static final int MessengerButtonText = 2131230747;
		public static final int MessengerButtonText_Blue = 2131230748;
		public static final int MessengerButtonText_Blue_Large = 2131230749;
		public static final int MessengerButtonText_Blue_Small = 2131230750;
		public static final int MessengerButtonText_White = 2131230751;
		public static final int MessengerButtonText_White_Large = 2131230752;
		public static final int MessengerButtonText_White_Small = 2131230753;
		public static final int MessengerButton_Blue = 2131230741;
		public static final int MessengerButton_Blue_Large = 2131230742;
		public static final int MessengerButton_Blue_Small = 2131230743;
		public static final int MessengerButton_White = 2131230744;
		public static final int MessengerButton_White_Large = 2131230745;
		public static final int MessengerButton_White_Small = 2131230746;
		public static final int NavPage = 2131230754;
		public static final int Notitle_Fullscreen = 2131230755;
		public static final int Theme_UMDefault = 2131230756;
		public static final int Theme_UMDialog = 2131230757;
		public static final int TitleText = 2131230758;
		public static final int call_resume_dialog = 2131230759;
		public static final int chat_content_date_style = 2131230760;
		public static final int chat_text_name_style = 2131230761;
		public static final int common_styple = 2131230762;
		public static final int common_txt_style = 2131230763;
		public static final int common_view = 2131230764;
		public static final int dateStyle = 2131230765;
		public static final int dialog = 2131230766;
		public static final int lan_DialogWindowAnim = 2131230767;
		public static final int logout_anim = 2131230768;
		public static final int main_menu_animstyle = 2131230769;
		public static final int notitleDialog = 2131230770;
		public static final int popupAnimation = 2131230771;
		public static final int roomRatingBar = 2131230772;
		public static final int scrshot_dlg_style = 2131230773;
		public static final int sdw_79351b = 2131230774;
		public static final int sdw_white = 2131230775;
		public static final int snapshotDialogWindowAnim = 2131230776;
		public static final int text_15_666666_sdw = 2131230777;
		public static final int text_15_ffffff_sdw = 2131230778;
		public static final int text_16_666666 = 2131230779;
		public static final int text_18_ffffff = 2131230780;
		public static final int transparentFrameWindowStyle = 2131230781;
		public static final int umeng_socialize_action_bar_item_im = 2131230782;
		public static final int umeng_socialize_action_bar_item_tv = 2131230783;
		public static final int umeng_socialize_action_bar_itemlayout = 2131230784;
		public static final int umeng_socialize_dialog_anim_fade = 2131230785;
		public static final int umeng_socialize_dialog_animations = 2131230786;
		public static final int umeng_socialize_divider = 2131230787;
		public static final int umeng_socialize_edit_padding = 2131230788;
		public static final int umeng_socialize_list_item = 2131230789;
		public static final int umeng_socialize_popup_dialog = 2131230790;
		public static final int umeng_socialize_popup_dialog_anim = 2131230791;
		public static final int umeng_socialize_shareboard_animation = 2131230792;

	}
}
