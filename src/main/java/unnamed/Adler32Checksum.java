package unnamed;

final class Adler32Checksum
{
  /** Adler-32 of a string's bytes (the update link's checksum). */
  static long compute(String text)
  {
    byte[] bytes = text.getBytes();
    return update(1L, bytes, 0, bytes.length);
  }

  /** The checksum of a string as text (the online service's request signatures). */
  static String digest(String text)
  {
    return Long.toString(compute(text));
  }

  // Adler-32 update; both sums are reduced modulo 65521 at least every 5552 bytes
  static long update(long adler, byte[] buf, int off, int len)
  {
    if (buf == null) {
      return 1L;
    }
    long low = adler & 0xFFFF;
    long high = adler >> 16 & 0xFFFF;
    while (len > 0)
    {
      long chunk = len < 5552 ? len : 5552;
      len = (int)(len - chunk);
      while (chunk >= 16L)
      {
        high += (low += buf[off] & 0xFF);
        high += (low += buf[(off + 1)] & 0xFF);
        high += (low += buf[(off + 2)] & 0xFF);
        high += (low += buf[(off + 3)] & 0xFF);
        high += (low += buf[(off + 4)] & 0xFF);
        high += (low += buf[(off + 5)] & 0xFF);
        high += (low += buf[(off + 6)] & 0xFF);
        high += (low += buf[(off + 7)] & 0xFF);
        high += (low += buf[(off + 8)] & 0xFF);
        high += (low += buf[(off + 9)] & 0xFF);
        high += (low += buf[(off + 10)] & 0xFF);
        high += (low += buf[(off + 11)] & 0xFF);
        high += (low += buf[(off + 12)] & 0xFF);
        high += (low += buf[(off + 13)] & 0xFF);
        high += (low += buf[(off + 14)] & 0xFF);
        high += (low += buf[(off + 15)] & 0xFF);
        off += 16;chunk -= 16L;
      }
      if (chunk != 0L) {
        do
        {
          high += (low += buf[(off++)] & 0xFF);
        } while (--chunk != 0L);
      }
      low %= 65521L;
      high %= 65521L;
    }
    return high << 16 | low;
  }
}
