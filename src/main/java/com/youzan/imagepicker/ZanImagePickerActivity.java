package com.youzan.imagepicker;

import com.youzan.imagepicker.choosepic.ChoosePicActivity;

/**
 * The picker screen the app opens: the picture grid of ChoosePicActivity (extras max_pic_num,
 * is_show_camera; the chosen pictures come back under selected_pic_uris).
 */
public class ZanImagePickerActivity extends ChoosePicActivity {
}
