package JalraNex;

public class DataBuffer {
    public DataBuffer() {}
}
