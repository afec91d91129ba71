package mobi.normerio.lib.wire.control;

/**
 * A position, as carried by wall posts.
 */
public class Location {
  public double latitude;
  public double longitude;

  public Location(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }
}
