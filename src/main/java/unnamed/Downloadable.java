/*
 * Callback contract for items fetched and cached through the download queue.
 */
package unnamed;

public interface Downloadable {
  void onDownloaded(byte[] data, String reason);

  String getUrl();

  String getName();
}
