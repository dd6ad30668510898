package com.dorrobex.sdk.idCardScan;

public final class R {
  private R() {}

  public static final class id {
    private id() {}

    public static final int camera_preview = 2131165237;

    public static final int iv_camera_close = 2131165336;

    public static final int iv_camera_crop = 2131165337;

    public static final int iv_camera_flash = 2131165338;

    public static final int view_camera_crop_top = 2131165732;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int camera_close = 2131361795;

    public static final int camera_flash_off = 2131361796;

    public static final int camera_flash_on = 2131361797;

    public static final int camera_idcard_back = 2131361798;

    public static final int camera_idcard_front = 2131361799;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_camera = 2131296285;
  }

  public static final class color {
    private color() {}

    public static final int preview_mock = 2130968802;
  }

  public static final class string {
    private string() {}

    public static final int touch_to_back = 2131493089;

    public static final int touch_to_focus = 2131493090;
  }
}
