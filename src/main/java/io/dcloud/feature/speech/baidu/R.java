package io.dcloud.feature.speech.baidu;

public final class R {
	private R(){};
	public static final class id {
		private id(){};
		public static int voiceDialogContent = 2131165650;
		public static int voiceDialogRootView = 2131165651;
		public static int voiceDialogTitle = 2131165652;
		public static int voiceToTextAnimationIV = 2131165653;
		public static int voiceToTextAnimationLayout = 2131165654;
	}
	public static final class drawable {
		private drawable(){};
		public static int browser_voice_dialog_content_bg = 2131099738;
		public static int default_ptr_rotate =  2131099865;
		public static int voice_dialog_voice_icon = 2131099923;
	}
	public static final class layout {
		private layout(){};
		public static int speech_dialog = 2131361894;
	}
	public static final class string {
		private string(){};
		public static int dcloud_feature_speech_baidu_error_appkey_message_format = 2131624202;
		public static int dcloud_feature_speech_baidu_error_appkey_not_match = 2131624203;
		public static int dcloud_feature_speech_baidu_error_no_audio_voice_assistant_get = 2131624204;
		public static int dcloud_feature_speech_baidu_error_no_network = 2131624205;
		public static int dcloud_feature_speech_baidu_exception_distinguish = 2131624206;
		public static int dcloud_feature_speech_baidu_exception_distinguish_engine_idle = 2131624207;
		public static int dcloud_feature_speech_baidu_exception_long_voice_distinguish_done = 2131624208;
		public static int dcloud_feature_speech_baidu_exception_not_call_release = 2131624209;
		public static int dcloud_feature_speech_baidu_fixmessage_check_appid_appkey_again = 2131624210;
		public static int dcloud_feature_speech_baidu_msg_asset_check_done = 2131624211;
		public static int dcloud_feature_speech_baidu_msg_asset_file_loss = 2131624212;
		public static int dcloud_feature_speech_baidu_msg_asset_file_loss_fix = 2131624213;
		public static int dcloud_feature_speech_baidu_msg_file_path_check_done = 2131624214;
		public static int dcloud_feature_speech_baidu_msg_file_path_not_exist = 2131624215;
		public static int dcloud_feature_speech_baidu_msg_file_path_not_exist_fix = 2131624216;
		public static int dcloud_feature_speech_baidu_msg_listening_now = 2131624217;
		public static int dcloud_feature_speech_baidu_msg_param_error_format = 2131624219;
		public static int dcloud_feature_speech_baidu_msg_param_error_format_fix = 2131624220;
		public static int dcloud_feature_speech_baidu_msg_param_error_format_fix_two = 2131624221;
		public static int dcloud_feature_speech_baidu_msg_res_check_done = 2131624222;
		public static int dcloud_feature_speech_baidu_msg_res_file_loss = 2131624223;
		public static int dcloud_feature_speech_baidu_msg_res_file_loss_fix = 2131624224;
		public static int dcloud_feature_speech_baidu_sb_text_check_again = 2131624225;
		public static int dcloud_feature_speech_baidu_sb_text_error = 2131624226;
		public static int dcloud_feature_speech_baidu_sb_text_fix_method = 2131624227;
		public static int dcloud_feature_speech_baidu_sb_text_no_error_report = 2131624228;
		public static int dcloud_feature_speech_baidu_sb_text_success_no_error = 2131624229;
		public static int dcloud_feature_speech_baidu_sdk_fix_message_step =  2131624230;
		public static int dcloud_feature_speech_baidu_text_appid_empty = 2131624231;
		public static int dcloud_feature_speech_baidu_text_appid_fill =  2131624232;
		public static int dcloud_feature_speech_baidu_text_appkey_empty = 2131624233;
		public static int dcloud_feature_speech_baidu_text_appkey_fill = 2131624234;
		public static int dcloud_feature_speech_baidu_text_check_android_permission =  2131624235;
		public static int dcloud_feature_speech_baidu_text_check_android_so =  2131624236;
		public static int dcloud_feature_speech_baidu_text_check_appid_appkey =  2131624237;
		public static int dcloud_feature_speech_baidu_text_check_package_name = 2131624238;
		public static int dcloud_feature_speech_baidu_text_copy_permission_from_manifest = 2131624239;
		public static int dcloud_feature_speech_baidu_text_jni_dir = 2131624240;
		public static int dcloud_feature_speech_baidu_text_jni_error_msg_one = 2131624241;
		public static int dcloud_feature_speech_baidu_text_jni_error_msg_three = 2131624242;
		public static int dcloud_feature_speech_baidu_text_jni_error_msg_two = 2131624243;
		public static int dcloud_feature_speech_baidu_text_jni_fix_message = 2131624244;
		public static int dcloud_feature_speech_baidu_text_loss_permission = 2131624245;
		public static int dcloud_feature_speech_baidu_text_recognition = 2131624246;
		public static int dcloud_feature_speech_baidu_text_secretkey_empty = 2131624247;
		public static int dcloud_feature_speech_baidu_text_secretkey_fill = 2131624248;
		public static int dcloud_feature_speech_baidu_text_vertify_offline_bsg = 2131624249;
		public static int dcloud_feature_speech_baidu_text_vertify_out_audio =  2131624250;
	}
}
