package com.dorrobex.sdk.bankCardScan;

public final class R {
  private R() {}

  public static final class id {
    private id() {}

    public static final int bank_camera_preview = 2131165222;

    public static final int bank_iv_camera_close = 2131165223;

    public static final int bank_iv_camera_crop = 2131165224;

    public static final int bank_iv_camera_flash = 2131165225;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int camera_close = 2131361795;

    public static final int camera_flash_off = 2131361796;

    public static final int camera_flash_on = 2131361797;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_bank_camera = 2131296284;
  }

  public static final class color {
    private color() {}

    public static final int preview_mock = 2130968802;
  }

  public static final class string {
    private string() {}

    public static final int touch_tobank_focus = 2131493091;
  }
}
