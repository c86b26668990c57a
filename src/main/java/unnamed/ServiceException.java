package unnamed;

/** A server error answer of GameServiceClient, with its code. */
final class ServiceException extends RuntimeException {
    final int errorCode;

    ServiceException(int errorCode) {
        this.errorCode = errorCode;
    }
}
