package com.sydevia.modal;

/**
 * An agent of the merchant, stored as a JSON list under "agents_data"; no field is read yet.
 */
public class AgentPojo {
}
