/*
 * Supplies ExoPlayer with data sources that read local files by path, decrypting on the fly when a
 * cipher is given. The factory holds one Cipher, key and iv and hands the same objects to every
 * source it creates, so those sources share the cipher's state. A source must be opened before it
 * is read. open seeks the file and re-initialises the cipher for the requested position. read
 * decrypts each chunk in place and counts down the remaining bytes. close releases the file and
 * ends the transfer.
 */
package com.allalio.goliazapp.shared.utils.exoPlayer;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes ExoPlayer sources that read a media file stored by SPM. An AES/CTR file is decrypted as it
 * is read, from any position; without a cipher the file is read as it is.
 */
public class EncryptedFileDataSourceFactory implements DataSource.Factory {

    private final Cipher mCipher;
    private final SecretKeySpec mSecretKeySpec;
    private final IvParameterSpec mIvParameterSpec;
    private final TransferListener mTransferListener;

    public EncryptedFileDataSourceFactory(Cipher cipher, SecretKeySpec secretKeySpec, IvParameterSpec ivParameterSpec, TransferListener listener) {
        mCipher = cipher;
        mSecretKeySpec = secretKeySpec;
        mIvParameterSpec = ivParameterSpec;
        mTransferListener = listener;
    }

    @Override
    public DataSource createDataSource() {
        EncryptedFileDataSource dataSource = new EncryptedFileDataSource(mCipher, mSecretKeySpec, mIvParameterSpec);
        if (mTransferListener != null) {
            dataSource.addTransferListener(mTransferListener);
        }
        return dataSource;
    }

    static class EncryptedFileDataSource implements DataSource {
        private static final int BLOCK = 16;

        private final Cipher mCipher;
        private final SecretKeySpec mSecretKeySpec;
        private final IvParameterSpec mIvParameterSpec;
        private TransferListener mListener;
        private DataSpec mDataSpec;
        private RandomAccessFile mFile;
        private long mBytesRemaining;

        EncryptedFileDataSource(Cipher cipher, SecretKeySpec secretKeySpec, IvParameterSpec ivParameterSpec) {
            mCipher = cipher;
            mSecretKeySpec = secretKeySpec;
            mIvParameterSpec = ivParameterSpec;
        }

        @Override
        public void addTransferListener(TransferListener transferListener) {
            // Keeps a single listener; a later call replaces the earlier one.
            mListener = transferListener;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            mDataSpec = dataSpec;
            if (mListener != null) mListener.onTransferInitializing(this, dataSpec, false);
            // Opens the Uri's path directly, so the Uri must name a local file path.
            mFile = new RandomAccessFile(dataSpec.uri.getPath(), "r");
            mFile.seek(dataSpec.position);
            // With no length given, the source reads to the end of the file, e.g. a 1000-byte file
            // opened at 200 gives 800.
            mBytesRemaining = dataSpec.length == C.LENGTH_UNSET ? mFile.length() - dataSpec.position : dataSpec.length;
            if (mCipher != null) {
                // Sets the keystream to the same offset as the file, so reading after a seek
                // decrypts correctly.
                seekCipher(dataSpec.position);
            }
            if (mListener != null) mListener.onTransferStart(this, dataSpec, false);
            return mBytesRemaining;
        }

        /**
         * CTR encrypts block n with the iv plus n, so a read can start anywhere.
         */
        private void seekCipher(long position) throws IOException {
            // The counter for the block that holds position. For example, position 40 is block 2,
            // so 2 is added to the iv read as an unsigned number.
            BigInteger counter = new BigInteger(1, mIvParameterSpec.getIV()).add(BigInteger.valueOf(position / BLOCK));
            byte[] bytes = counter.toByteArray();
            byte[] iv = new byte[BLOCK];
            int length = Math.min(bytes.length, BLOCK);
            // Keeps the low 16 bytes right-aligned: drops a leading sign byte or any carry beyond
            // 16 bytes, and left-pads a shorter value with zeros.
            System.arraycopy(bytes, bytes.length - length, iv, BLOCK - length, length);
            try {
                mCipher.init(Cipher.DECRYPT_MODE, mSecretKeySpec, new IvParameterSpec(iv));
                // Burns the keystream of the bytes before position within its block, e.g. 8 bytes
                // for position 40; the output is thrown away.
                mCipher.update(new byte[(int) (position % BLOCK)]);
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            if (readLength == 0) return 0;
            if (mBytesRemaining == 0) return C.RESULT_END_OF_INPUT;
            // Never asks for more than the remaining count, so a set length caps the read.
            int read = mFile.read(buffer, offset, (int) Math.min(readLength, mBytesRemaining));
            if (read == -1) return C.RESULT_END_OF_INPUT;
            if (mCipher != null) {
                // Decrypts only the bytes actually read and writes the plaintext back over them in
                // place.
                byte[] plain = mCipher.update(Arrays.copyOfRange(buffer, offset, offset + read));
                System.arraycopy(plain, 0, buffer, offset, plain.length);
            }
            mBytesRemaining -= read;
            if (mListener != null) mListener.onBytesTransferred(this, mDataSpec, false, read);
            return read;
        }

        @Override
        public Uri getUri() {
            return mDataSpec == null ? null : mDataSpec.uri;
        }

        @Override
        public void close() throws IOException {
            // A second close, or a close without an open, does nothing.
            if (mFile == null) return;
            try {
                mFile.close();
            } finally {
                // Runs even if closing fails, so the source is marked closed and the listener
                // still hears the end.
                mFile = null;
                if (mListener != null) mListener.onTransferEnd(this, mDataSpec, false);
            }
        }
    }
}
