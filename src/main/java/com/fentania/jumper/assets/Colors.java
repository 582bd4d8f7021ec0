/*
 * Shared color constants built from 0–255 RGB components, plus helpers that return RGB triples as
 * float arrays. Color objects are mutable, so code that changes a constant changes it for every
 * user.
 */
package com.fentania.jumper.assets;

import com.badlogic.gdx.graphics.Color;

public class Colors {

  public static final Color DEFAULT_GREEN = colorFromRGB(66, 160, 70);
  public static final Color NINJA_BLACK = colorFromRGB(37, 49, 56);
  public static final Color SAILOR_BLUE = colorFromRGB(69, 90, 100);
  public static final Color PIG_PINK = colorFromRGB(250, 204, 210);
  public static final Color KING_GOLD = colorFromRGB(255, 203, 40);
  public static final Color KNIGHT_GREY = colorFromRGB(117, 117, 117);
  public static final Color FONZ_ORANGE = colorFromRGB(237, 109, 34);
  public static final Color NERD_ORANGE = colorFromRGB(244, 127, 31);
  /**
   * Same object as SAILOR_BLUE, not a copy, so changing one changes the other.
   */
  public static final Color CHEF_WHITE = SAILOR_BLUE;
  public static final Color ALIEN_GREEN = colorFromRGB(123, 178, 65);
  public static final Color DIVER_BLUE = colorFromRGB(38, 50, 56);
  public static final Color ASIAN_RED = colorFromRGB(228, 75, 37);
  public static final Color CLOWN_YELLOW = colorFromRGB(252, 215, 54);
  /**
   * Equal in value to CLOWN_YELLOW and SPIRAL_YELLOW, but a separate object.
   */
  public static final Color BEE_YELLOW = colorFromRGB(252, 215, 54);
  public static final Color ASTRONAUT_RED = colorFromRGB(228, 75, 37);

  public static final Color MOUNTAIN_ORANGE = colorFromRGB(239, 126, 29);
  public static final Color SKY_BLUE = colorFromRGB(179, 231, 239);
  public static final Color MATERIAL_RED = colorFromRGB(242, 111, 70);
  public static final Color PACK_GREY = colorFromRGB(69, 76, 87);
  public static final Color SPIRAL_YELLOW = colorFromRGB(252, 215, 54);

  public static final Color WAVE_BLUE[] = new Color[] {
          colorFromRGB(87, 193, 238),
          colorFromRGB(131, 210, 245),
          colorFromRGB(67, 179, 230)
  };

  public static final Color WAVE_ORANGE[] = new Color[] {
          colorFromRGB(246, 164, 44),
          colorFromRGB(249, 191, 79),
          colorFromRGB(241, 139, 19),
  };

  private static Color colorFromRGB(int r, int g, int b, float a) {
    // Each component is divided by 255f; for example, 66 gives about 0.259.
    return new Color(r / 255f, g / 255f, b / 255f, a);
  }

  private static Color colorFromRGB(int r, int g, int b) {
    return new Color(r / 255f, g / 255f, b / 255f, 1f);
  }

  public static float[] colorArrayFromRGB(int r, int g, int b) {
    // Scales 0–255 ints into 0–1 floats; for example, (255, 0, 51) gives {1, 0, 0.2}.
    return new float[] {r / 255f, g / 255f, b / 255f};
  }

  public static float[] colorArrayFromRGB(float r, float g, float b) {
    // Float components are returned as given, with no scaling; passing floats selects this
    // overload.
    return new float[] {r, g, b};
  }

}
