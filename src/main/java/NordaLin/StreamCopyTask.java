/*
 * Copies input 0 to output 0 in 4096-byte chunks until a read returns zero or less.
 */
package NordaLin;

class StreamCopyTask extends StreamTask {
	public StreamCopyTask() {
		super(0L);
	}

	@Override
	public void runTask() throws ParseException {
		TaskInput source = getInput(0);
		TaskOutput target = getOutput(0);
		final int size = 4 * 1024;

		byte[] buffer = new byte[size];
		int read = 0;

		while ((read = source.read(buffer, 0, size)) > 0)
			target.write(buffer, 0, read);
	}
}
