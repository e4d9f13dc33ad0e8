/*
 * Encodes the expression array with the context's options, format and style, then writes the bytes
 * to the context output. An encoding failure becomes a RuntimeException and nothing is written.
 * getItemCount reports the array size.
 */
package NordaLin;

final class EncodingTask extends ContextTask {
	private final ExpressionArray expressions;

	public EncodingTask(QueryContext context, ExpressionArray expressions) {
		super(context);
		this.expressions = expressions;
	}

	@Override
	public void perform() throws RuntimeException {
		byte[] encoded = new byte[0];

		try {
			encoded = StringCodec.encode(this.context.getOptions(), this.expressions, false,
					this.context.getFormat(), this.context.getStyle());
		} catch (Exception ex) {
			throw new RuntimeException(ErrorMessages.describe(ex), ex);
		}

		this.context.getOutput().write(encoded, 0, encoded.length);
	}

	@Override
	public long getItemCount() {
		return this.expressions.size();
	}
}
