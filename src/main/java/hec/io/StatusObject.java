package hec.io;

import java.io.Serializable;

/**
 * A server's status, sent to the client that asks for it.
 */
public class StatusObject implements Serializable
{
}
