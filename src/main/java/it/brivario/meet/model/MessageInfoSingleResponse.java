package it.brivario.meet.model;

public final class MessageInfoSingleResponse {

    @u3.c_2("read") String read;
    @u3.c_2("received") String received;

    /**
     * Both getters give "" instead of null.
     */
    public String getRead() {
        return read == null ? "" : read;
    }

    public String getReceived() {
        return received == null ? "" : received;
    }
}
