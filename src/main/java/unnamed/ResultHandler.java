package unnamed;

public interface ResultHandler {

	void handle(ByteStream stream);

}
