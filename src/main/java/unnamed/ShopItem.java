package unnamed;

import java.util.Vector;

public final class ShopItem {
  public String name;
  public int price;
  public byte priceType;
  public byte category;
  public byte kind;
  public short critChance;
  public short dodgeChance;
  public short minDamage;
  public short maxDamage;
  public short minDefense;
  public short maxDefense;
  public Vector options;
}
