package hec.server;

import hec.io.StatusObject;

/**
 * The status a server makes public to every caller: nothing.
 */
public class NoopStatusObject extends StatusObject
{
}
