/*
 * Models the MAX_PUSH_ID frame, which carries one push id. prepare writes pushId into the payload
 * as a variable-length number, and onPayloadChanged reads it back, so the field and the payload
 * stay in step. pushId is -1 until it is set or decoded.
 */
package CalteBex;

/**
 * <p>The packet MAX_PUSH_ID frame.</p>
 * 
 */
class Http3MaxPushIdFrame extends Packet
{
	/**
	 * <p>The Push Id.</p>
	 */
	private long pushId = -1;

	/**
	 * <p>Creates the packet MAX_PUSH_ID.</p>
	 */
	public Http3MaxPushIdFrame()
	{
		type = 13L;
	}

	/**
	 * <p>Set the push id.</p>
	 * 
	 * @param id Push id
	 */
	public void setPushId(long id) {
		pushId = id;
	}

	@Override
	protected void prepare()
	{
		DataBuffer buffer = new DataBuffer();
		buffer.writeNumber(pushId);
		assignPayload(buffer.toByteArray());
	}

	@Override
	protected void onPayloadChanged()
	{
		DataBuffer buffer = new DataBuffer(payload);
		pushId = buffer.readNumber();
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("[Http3.MaxPushId]");
		builder.append(" Length(" + payload.length + ")");
		builder.append(", PushId(" + pushId + ")");
		return builder.toString();
	}
}
