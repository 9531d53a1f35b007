/*
 * Each call makes a fresh 2048-bit RSA pair. The GeneralSecurityException comes from getInstance
 * when the platform has no RSA generator.
 */
package hec.security;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * Makes the public/private key pair a server uses for encrypted communication.
 */
public class KeyPairFactory
{
	public static KeyPair generateKeyPair() throws GeneralSecurityException
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}
}
