package unnamed;

/**
 * A task that asks the backend: how the task ended and the API status of the reply.
 */
public interface ApiResponse {
    TaskResult getResult();

    /**
     * Never null from BaseRequest2: a task that got no reply reports code -1.
     */
    ErrorResponse2 getApiResult();
}
