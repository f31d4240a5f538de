/*
 * Holds the raw bytes of an HTTP answer and decodes them as UTF-8 only when the answer is shown as
 * text.
 */
package prilatra.infrastructure;

import java.nio.charset.StandardCharsets;

/**
 * Body of an HTTP answer from ALM.
 */
public class Response {

  private byte[] responseData;

  public Response(byte[] responseData) {
    this.responseData = responseData;
  }

  public byte[] getResponseData() {
    return responseData;
  }

  @Override
  public String toString() {
    return new String(responseData, StandardCharsets.UTF_8);
  }
}
