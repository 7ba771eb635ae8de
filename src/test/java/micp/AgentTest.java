/*
 * Checks that an Agent survives being written with toString and parsed back by its string
 * constructor. One test fills every field and reads each back; the other sets only the status and
 * checks that the empty fields stay empty and the rewritten string is identical.
 */
package micp;

import static org.junit.Assert.*;

import org.junit.Test;

public class AgentTest extends Phones {
	@Test
	public void wireFormatKeepsEveryField() {
		Agent agent = new Agent();
		agent.setName("name");
		agent.setSender("sender");
		agent.setContent("content");
		agent.setAddress("address");
		agent.setType("type");
		agent.appendPath("path");
		agent.setStatus("status");
		agent.setId("id");
		agent.setLocation("location");
		agent.setPayload("payload");
		// Each field holds a different value, so a field read from the wrong position fails its
		// own assertion.
		Agent parsed = new Agent(agent.toString());
		assertEquals("name", parsed.getName());
		assertEquals("sender", parsed.getSender());
		assertEquals("content", parsed.getContent());
		assertEquals("address", parsed.getAddress());
		assertEquals("type", parsed.getType());
		assertEquals("path", parsed.getPath());
		assertEquals("status", parsed.getStatus());
		assertEquals("id", parsed.getId());
		assertEquals("location", parsed.getLocation());
		assertEquals("payload", parsed.getPayload());
	}

	@Test
	public void wireFormatKeepsEmptyFields() {
		Agent chat = new Agent();
		chat.setStatus("C");
		Agent parsed = new Agent(chat.toString());
		assertEquals(chat.toString(), parsed.toString());
		assertEquals("", parsed.getSender());
		assertEquals("", parsed.getPayload());
	}
}
