package unnamed;

/** A server error answer of GameServiceClient, with its code. */
final class ServiceException extends RuntimeException {
    final int errorCode;

    ServiceException(int errorCode) {
        super(GameServiceClient.errorMessage(errorCode));
        this.errorCode = errorCode;
    }
}
